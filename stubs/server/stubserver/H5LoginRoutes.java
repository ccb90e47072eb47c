package stubserver;

/** The server stand-in's endpoints for one area of the app (see StubServer). */
final class H5LoginRoutes {

    private H5LoginRoutes() {
    }

    static void register(StubServer s) {
    }
}
