/*
 * Holds the result of an update check: an integer status code and the OtaInfo describing the
 * offered update, read and written through plain getters and setters.
 */
package com.soldetec.business.update.bean;

import java.io.Serializable;

/**
 * 检查升级后返回的对象
 */
public class CheckInfo implements Serializable
{
    private int code;

    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtaInfo getData() {
        return data;
    }

    public void setData(OtaInfo data) {
        this.data = data;
    }
}
