package com.xm.xmcommon.base;

import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.interfaces.IXMCustomParams;
import com.xm.xmcommon.util.XMStringUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * The account side of the params: reads the host app's IXMCustomParams (from the config given to
 * init) each time, so values follow login changes. Every getter gives "" rather than null, also
 * before init.
 */
public class XMParamFade {
    private static IXMCustomParams sCustomParams;

    public static void init(XMCommonConfig config) {
        sCustomParams = config == null ? null : config.getCustomParams();
    }

    public static String getAccid() {
        return sCustomParams == null ? "" : XMStringUtil.nonNull(sCustomParams.getAccid());
    }

    public static String getLoginToken() {
        return sCustomParams == null ? "" : XMStringUtil.nonNull(sCustomParams.getLoginToken());
    }

    public static String getMuid() {
        return sCustomParams == null ? "" : XMStringUtil.nonNull(sCustomParams.getMuid());
    }

    /**
     * The "userinfo" JSON object text: accid, muid, mobile, sex, birthday, platformid, isvisitor
     * ("1"/"0"), regtime, usertype, then the extra entries (which may overwrite those keys).
     * "{}" before init.
     */
    public static String getUserInfo() {
        JSONObject json = new JSONObject();
        IXMCustomParams params = sCustomParams;
        if (params == null) {
            return json.toString();
        }
        try {
            json.put("accid", XMStringUtil.nonNull(params.getAccid()));
            json.put("muid", XMStringUtil.nonNull(params.getMuid()));
            json.put("mobile", XMStringUtil.nonNull(params.getMobile()));
            json.put("sex", XMStringUtil.nonNull(params.getSex()));
            json.put("birthday", XMStringUtil.nonNull(params.getBirthday()));
            json.put("platformid", XMStringUtil.nonNull(params.getPlatformId()));
            json.put("isvisitor", params.isVisitor() ? "1" : "0");
            json.put("regtime", XMStringUtil.nonNull(params.getRegisterTime()));
            json.put("usertype", XMStringUtil.nonNull(params.getUserType()));
            Map<String, String> extra = params.getExtraUserInfoMap();
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    if (entry.getKey() != null) {
                        json.put(entry.getKey(), XMStringUtil.nonNull(entry.getValue()));
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return json.toString();
    }
}
