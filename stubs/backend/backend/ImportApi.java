package backend;

/** The backend stand-in's the import endpoints: PDF, batch, WeChat card package, e-invoice link. */
final class ImportApi {

    private ImportApi() {
    }

    static void register() {
    }
}
