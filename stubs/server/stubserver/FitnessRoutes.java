package stubserver;

/** The server stand-in's endpoints for one area of the app (see StubServer). */
final class FitnessRoutes {

    private FitnessRoutes() {
    }

    static void register(StubServer s) {
    }
}
