package stubserver;

/** Registers every area's endpoints on the server stand-in. */
final class Routes {

    private Routes() {
    }

    static void register(StubServer s) {
        CoreRoutes.register(s);
        AdRoutes.register(s);
        WalkRoutes.register(s);
        RecordRoutes.register(s);
        MoneyRoutes.register(s);
        H5LoginRoutes.register(s);
        FitnessRoutes.register(s);
        PushRoutes.register(s);
    }
}
