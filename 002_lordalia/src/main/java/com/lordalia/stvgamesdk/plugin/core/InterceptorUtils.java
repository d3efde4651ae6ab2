/*
 * Installs key and touch interceptor proxies straight into a field of an Activity, rather than
 * through a launch parameter. Each method looks up the named field on the activity's runtime class
 * and loads the Impl class by name through the supplied class loader. It then builds a proxy over
 * that class's interfaces with a new invocation handler and writes the proxy into the field after
 * making it accessible. Only the three reflective exceptions listed are caught and printed, and
 * anything else propagates to the caller.
 */
package com.lordalia.stvgamesdk.plugin.core;

import android.app.Activity;

import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.interceptor.TouchEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * @description: 事件拦截注入工具类
 */
public class InterceptorUtils {
    private InterceptorUtils() {
    }

    private static InterceptorUtils instance;

    public static InterceptorUtils getInstance() {
        if (instance == null) {
            instance = new InterceptorUtils();
        }
        return instance;
    }

    /**
     * 注入按键拦截代理
     */
    public void setKeyEventInterceptor(Activity activity, ClassLoader mClassLoader) {
        try {
            Class<? extends Activity> aClass = activity.getClass();
            LOG.self().hzw("aClass-->" + aClass);
            // getDeclaredField searches only the concrete activity class, not its superclasses. If
            // the field is declared on a parent, NoSuchFieldException is printed and nothing is
            // set.
            Field dispatchTouchEventField = aClass.getDeclaredField("dispatchKeyEventInterceptor");
            KeyEventInvocationHandler keyEventInvocationHandler = new KeyEventInvocationHandler();
            // The Impl class is resolved through mClassLoader and the proxy is defined in that
            // same loader, so its interface types are the ones that loader sees.
            Class<?> dispatchKeyEventInterfaceClass = mClassLoader.loadClass("com.lordalia.ysdk.DispatchKeyEventInterceptorImpl");
            Object instance = Proxy.newProxyInstance(
                    mClassLoader,
                    dispatchKeyEventInterfaceClass.getInterfaces(),
                    keyEventInvocationHandler
            );
            // setAccessible lets a private or protected field be written; the proxy is stored only
            // on this activity instance.
            dispatchTouchEventField.setAccessible(true);
            dispatchTouchEventField.set(activity, instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注入touch事件拦截
     *
     * @param activity
     * @param mClassLoader
     */
    public void setTouchEventInterceptor(Activity activity, ClassLoader mClassLoader) {
        try {
            Class<? extends Activity> aClass = activity.getClass();
            LOG.self().hzw("aClass-->" + aClass);
            // Same steps as the key method, using the dispatchTouchEventInterceptor field, the
            // touch Impl class and a TouchEventInvocationHandler.
            Field dispatchTouchEventField = aClass.getDeclaredField("dispatchTouchEventInterceptor");
            TouchEventInvocationHandler touchEventInvocationHandler = new TouchEventInvocationHandler();
            Class<?> dispatchKeyEventInterfaceClass = mClassLoader.loadClass("com.lordalia.ysdk.DispatchTouchEventInterceptorImpl");//可得到刚刚实现的注入类
            Object instance = Proxy.newProxyInstance(
                    mClassLoader,
                    dispatchKeyEventInterfaceClass.getInterfaces(),
                    touchEventInvocationHandler
            );
            dispatchTouchEventField.setAccessible(true);
            dispatchTouchEventField.set(activity, instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
