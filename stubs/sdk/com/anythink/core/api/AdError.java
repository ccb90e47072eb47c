// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.AdError): the error a failed load or show
// hands to a listener, with TopOn's code and description.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code[" + code + "], desc[" + desc + "]";
    }
}
