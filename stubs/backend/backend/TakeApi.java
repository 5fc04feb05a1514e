package backend;

/** The backend stand-in's the invoice title (抬头) endpoints (/take/*). */
final class TakeApi {

    private TakeApi() {
    }

    static void register() {
    }
}
