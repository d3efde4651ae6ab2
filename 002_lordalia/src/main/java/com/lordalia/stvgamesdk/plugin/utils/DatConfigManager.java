/*
 * Loads the SDK's per-app configuration, first from a JSON string cached in preferences and then
 * from a server request, and exposes the parsed values through getters. init stores the context,
 * app id and callback, parses the cache, then always calls Api.configParams. Both sources go
 * through parse, which fills ConfigBean, InitInfo, online params and several flag fields and
 * re-caches the raw JSON. The isUpdate flag decides who reports success: when the cached real app
 * id matches, init calls back at once and the server reply refreshes quietly; otherwise the server
 * reply triggers the callback.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.ConfigBean;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DatConfigManager {
    private static final String DAT_CONFIG = "dat_config";
    /**
     * Created lazily by getInstance, and holds the Context passed to init for the life of the
     * process.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatConfigManager instance;
    private ConfigCallback mConfigCallback;
    private Context mContext;
    /**
     * Replaced by parse with the server's app_id, so getters that read it report the resolved id
     * after a reply.
     */
    private String mAppId;//用于请求参数
    /**
     * Defaults to "cp". parse overwrites it only when config_env is present, so a value from the
     * cache survives a reply that omits the key.
     */
    private String configEnv = "cp";
    private ConfigBean mConfigBean;
    private InitInfo initInfo;

    /**
     * True means success was already reported, or the cache is being parsed. In that state parse
     * calls neither onSuccess nor, on an exception, onFailed.
     */
    private boolean isUpdate;
    private String pkgName;

    /**
     * Flags from yts_params, each defaulting to "0". Like configEnv, they keep their previous
     * value when a payload lacks the key.
     */
    private String cancelCloudGameTimeLimit = "0";
    private String ignoreKeyEvent = "0";
    private String isSupportCloudGame = "0";
    private String gameType;

    //是否做插桩
    public static final boolean USE_INSTRUMENTATION = true;

    public static final boolean USE_XY_ENTERBTN = false;

    public static DatConfigManager getInstance() {
        if (instance == null) {
            instance = new DatConfigManager();
        }
        return instance;
    }

    /**
     * appId must be non-null because it is compared with equals. The cache is parsed first so
     * mConfigBean can hold the cached real app id for that comparison, and the server request is
     * sent in both branches.
     */
    public void init(Context context, String appId, ConfigCallback callback) {
        mConfigCallback = callback;
        mAppId = appId;
        mContext = context;
        getFromLocal();

        if (mConfigBean != null) {
            if (appId.equals(String.valueOf(mConfigBean.getRealAppid()))) {
                callback();
                isUpdate = true;
            } else {
                isUpdate = false;
            }
            getFromServer(appId);
        } else {
            isUpdate = false;
            getFromServer(appId);
        }

    }

    /**
     * 下次启动的时候直接取出之前保存的参数
     */
    private void getFromLocal() {

        // Gives "" when nothing is cached; parse then only resets initInfo and leaves mConfigBean
        // as it was.
        String localContent = PreferenceUitl.getInstance(mContext).getString(DAT_CONFIG, "");
        // 缓存只在 init 里核对 appId 后回调，解析时不回调
        isUpdate = true;
        parse(localContent);

    }

    /**
     * Sends appId and the launcher channel. onError calls onFailed even when init already reported
     * success from the cache, while a successful reply goes to parse.
     */
    private void getFromServer(String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("channel", Launcher.mChannel);
        Api.configParams(map, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.e("sjy", "config params has exception = " + e.getMessage());
                if (mConfigCallback != null) {
                    mConfigCallback.onFailed();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("getConfigParams", "response:" + response);
                parse(response);

            }
        });
    }

    /**
     * Each call replaces initInfo, so it reflects only the latest payload, while the other fields
     * are overwritten only for keys that are present. Any exception is caught here, and onFailed
     * fires only while isUpdate is false.
     */
    private void parse(String result) {

        try {
            initInfo = new InitInfo();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("config_param")) {
                    String configParam = jsonObject.getString("config_param");
                    mConfigBean = com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil.getInstance()
                            .json2Model(configParam, ConfigBean.class);
                    initInfo.setConfig_param(mConfigBean);
                }

                // Runs after config_param, so the stored third-party keys come from the newly
                // parsed bean, or from the previous bean when the payload has none.
                saveBuglylAppKey();
                saveTalkingdataAppId();
                saveAppUmengAppKey();

                if (jsonObject.has("online_param")) {
                    String onlineParam = jsonObject.getString("online_param");
                    //取出online参数
                    OnlineConfigHelper.getInstance().init(onlineParam);
                }

                if (jsonObject.has("config_env")) {
                    configEnv = jsonObject.getString("config_env");
                }

                if (jsonObject.has("app_id")) {
                    int realAppId = jsonObject.getInt("app_id");
                    // Needs mConfigBean from config_param in this or an earlier payload. If it is
                    // still null, the exception skips caching and the callback and lands in the
                    // catch.
                    mConfigBean.setRealAppid(realAppId);
                    mAppId = String.valueOf(realAppId);
                    Launcher.mAppId = realAppId;
                    // mAppId is set just above, so getAppName works from the new id.
                    Launcher.mAppName = getAppName();
                    initInfo.setApp_id(String.valueOf(realAppId));
                }

                if (jsonObject.has("pkg_name")) {
                    pkgName = jsonObject.getString("pkg_name");
                    initInfo.setPkg_name(pkgName);
                }

                if (jsonObject.has("yts_params")) {
                    JSONObject ytsObject = jsonObject.getJSONObject("yts_params");
                    if (ytsObject.has("cancelCloudGameTimeLimit")) {
                        cancelCloudGameTimeLimit = ytsObject.getString("cancelCloudGameTimeLimit");
                    }

                    if (ytsObject.has("ignoreKeyEvent")) {
                        ignoreKeyEvent = ytsObject.getString("ignoreKeyEvent");
                    }

                    if (ytsObject.has("isSupportCloudGame")) {
                        isSupportCloudGame = ytsObject.getString("isSupportCloudGame");
                    }

                }

                if (jsonObject.has("base_param")) {
                    JSONObject baseObject = jsonObject.getJSONObject("base_param");
                    if (baseObject.has("type")) {
                        gameType = baseObject.getString("type");
                    }
                }
                //保存config返回的参数，下次启动直接取出来用
                PreferenceUitl.getInstance(mContext).saveString(DAT_CONFIG, result);
                // The JSON is cached only after every step above succeeded, so a payload that
                // throws is never saved. The callback fires only when init has not already
                // reported success.
                if (!isUpdate) {
                    callback();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isUpdate && mConfigCallback != null) {
                mConfigCallback.onFailed();
            }
        }

    }

    /**
     * Null until init has run parse. Afterwards it is the InitInfo from the most recent payload,
     * which may have only some fields set.
     */
    public InitInfo getInitInfo() {
        LOG.i("sjy", "打印 init info 信息 = " + initInfo);
        return initInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public interface ConfigCallback {
        void onSuccess(Bundle bundle);
        void onFailed();
    }

    /**
     * onSuccess always gets a new empty Bundle; the parsed values are read through the getters,
     * not the Bundle.
     */
    private void callback() {
        if (mConfigCallback != null) {
            Bundle bundle = new Bundle();
            mConfigCallback.onSuccess(bundle);
        }

    }


    /**
     * This and the getters below that read mConfigBean return "" until a ConfigBean has been
     * parsed, and the bean's own value after that.
     */
    public String getQqAppId() {
        String qqAppId = "";
        if (mConfigBean != null) {
            qqAppId = mConfigBean.getQqAppId();
        }
        return qqAppId;
    }

    public String getQQPayChannel() {
        if (mConfigBean != null) {
            return mConfigBean.getQqAppPayChannelId();
        }
        return "";
    }

    public String getWxAppId() {
        String wxAppId = "";
        if (mConfigBean != null) {
            wxAppId = mConfigBean.getWxAppId();
        }
        return wxAppId;
    }

    public String getWxPayChannel() {
        if (mConfigBean != null) {
            return mConfigBean.getWechatAppPayChannelId();
        }
        return "";
    }

    //appid 为1006时使用特殊的支付appid
    public String getXYPayAppid() {
        // mAppId may be the server-resolved id after parse. Any other id, or null, is returned
        // unchanged.
        if ("1006".equals(mAppId)) {
            return "APP00001030";
        }
        return mAppId;
    }

    public String getAppName() {

        // Falls back to Launcher.mAppId before init has set mAppId.
        String appid = mAppId == null ? String.valueOf(Launcher.mAppId) : mAppId;

        if ("1006".equals(appid)) {
            return "HLW";
        }

        return appid;
    }


    /**
     * cancelCloudGameTimeLimit 为0 或者为空为开启 ，否则为关闭
     */
    public boolean isYtsFunctionOpen() {
        // With the default "0" this is true until yts_params says otherwise; any other value, such
        // as "1", makes it false.
        return "0".equals(cancelCloudGameTimeLimit) || "".equals(cancelCloudGameTimeLimit);
    }

    /**
     * 是否忽略按键事件
     * 为1为开启 ，否则为关闭
     */
    public boolean isIgnoreKeyEvent() {
        // Only the exact string "1" turns this on; the default "0" leaves it off.
        return "1".equals(ignoreKeyEvent);
    }


    /**
     * 是否支持云游戏
     * 不为0即支持
     */
    public boolean isSupportCloudGame() {
        // The default "0" gives false; any other value, including "" or "1", gives true.
        return !"0".equals(isSupportCloudGame);
    }


    /**
     * 游戏类型为单机时返回 true
     */
    public boolean ishidePayWithoutLogin() {
        // gameType stays null until base_param.type arrives, which gives false.
        return !TextUtils.isEmpty(gameType) && "单机".equals(gameType);
    }

    public boolean isUserInstrumentation() {
        return USE_INSTRUMENTATION;
    }

    public boolean isUseXYEnterbtn() {
        return USE_XY_ENTERBTN;
    }

    public String getConfigEnv() {
        return configEnv;
    }


    public String getServicePhoneNumber() {
        String servicePhoneNum = "";
        if (mConfigBean != null) {
            servicePhoneNum = mConfigBean.getGameCustomerTel();
        }
        return servicePhoneNum;
    }


    public String getServiceQQ() {
        String serviceQQ = "";
        if (mConfigBean != null) {
            serviceQQ = mConfigBean.getCustomQq();
        }
        return serviceQQ;
    }

    public String getServiceQQQr() {
        String serviceQQ = "";
        if (mConfigBean != null) {
            serviceQQ = mConfigBean.getCustomQqQr();
        }
        return serviceQQ;
    }

    public String getServiceQQKey() {
        String serviceQQ = "";
        if (mConfigBean != null) {
            serviceQQ = mConfigBean.getCustomQqKey();
        }
        return serviceQQ;
    }

    /**
     * Stores the bean's key under a fixed preference name. These three savers do nothing while
     * mConfigBean is null.
     */
    private void saveBuglylAppKey() {
        if (mConfigBean != null) {
            PreferenceUitl.getInstance(mContext).saveString("BuglylAppKey", mConfigBean.getBuglyAppKey());
        }
    }

    private void saveTalkingdataAppId() {
        if (mConfigBean != null) {

            PreferenceUitl.getInstance(mContext).saveString("TalkingdataAppId", mConfigBean.getTalkingDataAppId());
        }
    }

    private void saveAppUmengAppKey() {
        if (mConfigBean != null) {

            PreferenceUitl.getInstance(mContext).saveString("UmengAppKey", mConfigBean.getUmengAppKey());

        }
    }
}
