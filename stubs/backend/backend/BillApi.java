package backend;

/** The backend stand-in's the invoice endpoints: taking, scanning, checking, showing, editing and searching invoices. */
final class BillApi {

    private BillApi() {
    }

    static void register() {
    }
}
