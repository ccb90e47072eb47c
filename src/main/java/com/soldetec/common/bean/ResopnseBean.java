package com.soldetec.common.bean;

/**
 * Envelope of a server reply, read with Gson: {"code": "0", "data": {...}}; code "0" is success.
 */
public class ResopnseBean<T> {
    private String code;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
