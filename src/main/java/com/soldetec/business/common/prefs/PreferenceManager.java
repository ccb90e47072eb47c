package com.soldetec.business.common.prefs;

/**
 * Settings of the fitness module (video and music volume, music on/off), in its own preferences
 * file.
 */
public class PreferenceManager extends BasePrefs {

    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }

    @Override
    protected String getPrefName() {
        return PrefKeys.fitnessModuleKey;
    }
}
