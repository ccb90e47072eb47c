/*
 * Plain event passed through EventNotifier, with an int type and an optional payload that stays
 * null unless set.
 */
package com.soldetec.business.app.event;

/**
 * 事件对象
 */
public class ActionEvent {

    private int type;             //事件类型
    private Object data;         //事件参数


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
