package backend;

/** The backend stand-in's the membership, top-up and order endpoints. */
final class PayApi {

    private PayApi() {
    }

    static void register() {
    }
}
