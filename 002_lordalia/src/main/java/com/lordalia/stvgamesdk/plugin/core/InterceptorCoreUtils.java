/*
 * Builds dynamic proxies for the key and touch dispatch interceptor interfaces and stores them on
 * a LaunchParameter through its setters. Each method creates a new invocation handler and asks
 * Proxy for an instance, defined in the given class loader, that implements every interface the
 * matching Impl class declares. It then hands that proxy to the launch parameter. Any Throwable,
 * errors included, is caught and printed, so the caller gets no signal when injection did not
 * happen.
 */
package com.lordalia.stvgamesdk.plugin.core;

import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.interceptor.TouchEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.ysdk.bridge.DispatchKeyEventInterceptor;
import com.lordalia.ysdk.bridge.DispatchKeyEventInterceptorImpl;
import com.lordalia.ysdk.bridge.DispatchTouchEventInterceptor;
import com.lordalia.ysdk.bridge.DispatchTouchEventInterceptorImpl;
import com.lordalia.ysdk.bridge.LaunchParameter;

import java.lang.reflect.Proxy;

/**
 * @description: 事件拦截注入工具类
 */
public class InterceptorCoreUtils {

    private InterceptorCoreUtils() {
    }

    private static InterceptorCoreUtils instance;

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static InterceptorCoreUtils getInstance() {
        if (instance == null) {
            instance = new InterceptorCoreUtils();
        }
        return instance;
    }

    /**
     * 注入按键拦截代理
     *
     * @param launchParameter
     * @param mClassLoader
     */
    public void setKeyEventInterceptor(LaunchParameter launchParameter, ClassLoader mClassLoader) {
        try {
            LOG.i("setKeyEventInterceptor", "start");
            KeyEventInvocationHandler keyEventInvocationHandler = new KeyEventInvocationHandler();
            // The cast succeeds only if DispatchKeyEventInterceptor is among the interfaces that
            // the Impl class declares directly. Every method call on the proxy is routed to
            // keyEventInvocationHandler.
            DispatchKeyEventInterceptor keyEventInterceptorImpl = (DispatchKeyEventInterceptor) Proxy.newProxyInstance(mClassLoader, DispatchKeyEventInterceptorImpl.class.getInterfaces(), keyEventInvocationHandler);
            launchParameter.setDispatchKeyEventInterceptor(keyEventInterceptorImpl);
            LOG.i("setKeyEventInterceptor", "end");
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.i("setKeyEventInterceptor", "error：" + e.getMessage());
        }
    }

    /**
     * 注入touch事件拦截
     *
     * @param launchParameter
     * @param mClassLoader
     */
    public void setTouchEventInterceptor(LaunchParameter launchParameter, ClassLoader mClassLoader) {
        try {
            TouchEventInvocationHandler touchEventInvocationHandler = new TouchEventInvocationHandler();
            // Mirrors the key method: the touch handler receives every call made on the proxy, and
            // the cast relies on DispatchTouchEventInterceptorImpl declaring
            // DispatchTouchEventInterceptor directly.
            DispatchTouchEventInterceptor touchEventInterceptor = (DispatchTouchEventInterceptor) Proxy.newProxyInstance(mClassLoader, DispatchTouchEventInterceptorImpl.class.getInterfaces(), touchEventInvocationHandler);
            launchParameter.setDispatchTouchEventInterceptor(touchEventInterceptor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
