/*
 * Carries one match: the configured name and the probe text that hit, e.g. "file = " plus a path.
 */
package com.xm.xmcommon.business.envcheck;

import com.xm.xmcommon.util.XMStringUtil;

/**
 * 模拟环境检测结果信息
 */
public class AppEnvCheckResultInfo {
    // 模拟器名称
    String emulatorName;
    // 匹配到的值 className或者method、field、file
    String emulatorMatchValue;

    public String getEmulatorName() {
        return emulatorName;
    }

    public void setEmulatorName(String emulatorName) {
        this.emulatorName = emulatorName;
    }

    public String getEmulatorMatchValue() {
        return emulatorMatchValue;
    }

    public void setEmulatorMatchValue(String emulatorMatchValue) {
        this.emulatorMatchValue = emulatorMatchValue;
    }

    /**
     * A non-empty name counts as a hit. AppEnvCheckManager stores results only when this is true.
     */
    public boolean checkSuccess() {
        return !XMStringUtil.isEmpty(emulatorName);
    }
}
