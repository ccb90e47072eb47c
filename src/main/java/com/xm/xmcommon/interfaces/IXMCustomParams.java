package com.xm.xmcommon.interfaces;

import java.util.Map;

/**
 * Account values the host app supplies. They are read each time params are built, so they follow
 * login and logout without re-registering.
 */
public interface IXMCustomParams {
    String getAccid();

    String getLoginToken();

    String getMuid();

    String getMobile();

    String getSex();

    String getBirthday();

    String getPlatformId();

    boolean isVisitor();

    String getRegisterTime();

    String getUserType();

    /**
     * Extra entries merged into the "userinfo" JSON of the common params.
     */
    Map<String, String> getExtraUserInfoMap();
}
