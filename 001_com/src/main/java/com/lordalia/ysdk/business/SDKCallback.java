/*
 * Base class for SDK bridge callbacks. The login and logout hooks do nothing, so subclasses
 * override only what they need. Events are observed through `SDKCore`, analytics values are sent
 * through `UMEvent` with the context given at construction, and plugin messages are forwarded to
 * native code.
 */
package com.lordalia.ysdk.business;

import android.content.Context;

import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.core.SDKCore;

import java.util.Map;
import java.util.Observable;

public abstract class SDKCallback implements SDKInterface {
    /**
     * Kept only for `UMEvent.onEventValue`.
     */
    private Context mContext;

    public SDKCallback(Context context) {
        mContext = context;
    }

    @Override
    public void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName) {

    }

    @Override
    public void thirdLoginComplete(boolean isSuccess) {

    }

    @Override
    public void logout() {

    }

    @Override
    public Observable getEventObservable() {
        return SDKCore.getEventObservable();
    }

    @Override
    public void onEventValue(String key, String value, Map<String, String> map, int du) {
        UMEvent.onEventValue(mContext, key, value, map, du);
    }

    @Override
    public void onPluginMessage(String value) {
        try {
            // Catching `Throwable` also absorbs `UnsatisfiedLinkError` when the native library
            // isn't loaded yet.
            SdkHelper.nativeAndroidMessage(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
