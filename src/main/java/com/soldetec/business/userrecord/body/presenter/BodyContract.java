/*
 * Callbacks the body-info presenter calls on its screen: profile loaded (possibly null), load
 * error text, and save success or failure.
 */
package com.soldetec.business.userrecord.body.presenter;

import com.soldetec.business.userrecord.body.bean.BodyInfoBean;

/**
 * 身体信息
 */
public interface BodyContract {


    interface View2 {

        void onInfoLoaded(BodyInfoBean bean);

        void onMessage(String text);

        void onSubmitSuccess();

        void onSubmitFailed();
    }

}
