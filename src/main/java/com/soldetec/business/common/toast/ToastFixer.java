/*
 * On API levels N, N_MR1, P and Q only, swaps the Toast class's static notification service for a
 * dynamic proxy built by ToastServiceProxy. It reads the current service through the private
 * getService method, wraps it, and writes the proxy into the private sService field by reflection.
 * Any reflection failure is printed, and the service is left as it was.
 */
package com.soldetec.business.common.toast;

import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastFixer {

    public static void patchToastService() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.P
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            return;
        }
        try {
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);

            // 获取原始的 sService 对象
            Object originalSService = getServiceMethod.invoke(null);

            // 使用动态代理包裹 sService
            ToastServiceProxy serviceProxy = new ToastServiceProxy(originalSService);
            Object wrappedSService = serviceProxy.createProxy();

            // 使用反射注入代理对象
            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            // sService is static, so Field.set ignores the object argument here.
            sServiceField.set(originalSService, wrappedSService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
