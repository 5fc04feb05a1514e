package backend;

/** The backend stand-in's the profile, settings and feedback endpoints (/user/userinfo, combination, withdraw, dcwms). */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
    }
}
