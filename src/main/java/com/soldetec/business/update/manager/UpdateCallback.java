package com.soldetec.business.update.manager;

public interface UpdateCallback {
    void onStart();
    void onFinish();
}
