package com.soldetec.business.common.prefs;

/**
 * Key/value store of the H5 pages (the JS bridge's cache calls), in its own preferences file.
 */
public class CacheStore extends BasePrefs {

    private static final CacheStore instance = new CacheStore();

    public static CacheStore getInstance() {
        return instance;
    }

    @Override
    protected String getPrefName() {
        return PrefKeys.h5ModuleKey;
    }
}
