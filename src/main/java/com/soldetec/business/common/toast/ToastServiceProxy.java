/*
 * Wraps the toast notification service in a dynamic proxy that forwards every call to the real
 * service. After a forwarded enqueueToast or enqueueToastEx call, it takes the second argument and
 * makes its message handling catch exceptions. It first tries to install a SafeCallback on that
 * object's mHandler, and if that fails it wraps its mShow runnable in a SafeRunnable. An exception
 * from a forwarded call is printed, and the proxy then returns null.
 */
package com.soldetec.business.common.toast;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastServiceProxy implements InvocationHandler {
    private Object target;

    public ToastServiceProxy(Object target) {
        this.target = target;
    }

    public Object createProxy() {
        // The proxy implements every interface of the service's runtime class, so it can stand in
        // wherever that interface type is expected.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        try {
            // Forwards first, so the hook runs only after the real service accepted the call; if
            // the call throws, the hook is skipped.
            result = method.invoke(target, args);
            if (("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName()))
                    && args != null && args.length >= 2) {
                hookToastHandler(args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Guards the toast's handler callback, or failing that its show runnable, against exceptions
    private static void hookToastHandler(Object tn) {
        if(tn == null) return;
        try {
            final Field tnField = tn.getClass().getDeclaredField("mHandler");
            tnField.setAccessible(true);
            final Object obj = tnField.get(tn);
            if(obj != null && obj instanceof Handler) {
                // Handler.dispatchMessage consults mCallback before its own handleMessage, so a
                // callback returning true takes over every message.
                final Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                if(mCallbackField != null) {
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(obj, new SafeCallback((Handler) obj));
                    // Returning here skips the mShow fallback below.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Field tnField = tn.getClass().getDeclaredField("mShow");
            tnField.setAccessible(true);
            final Object obj = tnField.get(tn);
            if(obj != null && obj instanceof Runnable) {
                final Runnable origin = (Runnable) obj;
                final Runnable safe = new SafeRunnable(origin);
                tnField.set(tn, safe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static class SafeRunnable implements Runnable {
        private final Runnable runnable;
        SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class SafeCallback implements Handler.Callback {
        private Handler handler;
        SafeCallback(Handler orig) {
            handler = orig;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                handler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //不向下传递，自行处理消息
            return true;
        }
    }


}
