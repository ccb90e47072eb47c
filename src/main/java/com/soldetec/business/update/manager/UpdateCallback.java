package com.soldetec.business.update.manager;

public interface UpdateCallback {
    void onSuccess();
    void onFailure();
}
