package backend;

/** The backend stand-in's the export endpoints (/export/*). */
final class ExportApi {

    private ExportApi() {
    }

    static void register() {
    }
}
