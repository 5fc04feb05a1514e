package backend;

/** The backend stand-in's the banner and folder endpoints (/banner/list, /folder/*, /bill/movebill, /bill/billdel). */
final class FolderApi {

    private FolderApi() {
    }

    static void register() {
    }
}
