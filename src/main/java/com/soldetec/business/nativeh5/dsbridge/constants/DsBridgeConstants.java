/*
 * Constants for a JavaScript bridge: the bridge name, numeric result codes with their messages,
 * the JSON keys used in replies and callbacks, an alias, and a set of event names. They are plain
 * compile-time values, so changing one changes the exact string or number that is sent or
 * compared.
 */
package com.soldetec.business.nativeh5.dsbridge.constants;

public class DsBridgeConstants {
    public static final String BRIDGE_NAME = "_SHBridge";

    /**
     * Result codes run from 1 to 3. Only success and method-undefined have matching message
     * strings below.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_METHOD_UNDEFINED = 2;
    public static final int CODE_FAILE = 3;

    public static final String MESSAGE_SUCCESS = "success";
    public static final String MESSAGE_METHOD_UNDEFINED = "method undefined";

    /**
     * These are keys of the JSON object that carries a result: code, message and data. They also
     * name the success and failure callbacks.
     */
    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_CALLBACK = "callback";
    public static final String JSON_KEY_FAIL_CALLBACK = "failCallback";

    public static final String JSAPI_ALIAS_AD = "ad";

    /**
     * Event names for view and app visibility and for network changes. Spellings such as
     * viewDisAppear are part of the value.
     */
    public static final String REGISTER_TYPE_VIEW_DIDAPPEAR = "viewDidAppear";
    public static final String REGISTER_TYPE_VIEW_DISAPPEAR = "viewDisAppear";
    public static final String REGISTER_TYPE_APP_DIDAPPEAR = "appDidAppear";
    public static final String REGISTER_TYPE_APP_DISAPPEAR = "appDisAppear";
    public static final String REGISTER_TYPE_NETWORK_CHANGE = "networkChange";

    /**
     * Feature-specific event names. The values are exact strings, so spellings such as
     * modifyDaliyGoals must stay as written.
     */
    public static final String REGISTER_MODIFY_SOUND_ONOFF ="modifySoundOnoff";
    public static final String REGISTER_MODIFY_CUP_CAPACITY ="modifyCupCapacity";
    public static final String REGISTER_MODIFY_DALIY_GOALS ="modifyDaliyGoals";
    public static final String REGISTER_DOWNLOADING_APP="downloadingApp";
    public static final String REGISTER_DRINK_WATER_PRESS ="drinkWaterPress";
    public static final String REGISTER_IN_GAME_JUMP ="inGameJump";
    public static final String REGISTER_H5_BACK = "onBackFinish";
    public static final String REGISTER_STEP_SENSOR_CHANGED = "onStepSensorChanged";
    public static final String REGISTER_G_SENSOR_CHANGED = "onGSensorChanged";
}
