/*
 * Builds and caches a map of identifying request headers in a lazily created singleton. The first
 * getInstance call constructs the instance under a lock, fills its header map through initHeaders,
 * and only then publishes it. initHeaders gathers device, network, app and SDK data, and
 * makeHeadValue packs it into one brace-wrapped string of key=value pairs joined by "&". Screen
 * size is measured once into static fields, and getHeaders hands out a copy of the map.
 */
package com.lordalia.paylib.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GpuGlServiceView;
import com.lordalia.stvgamesdk.plugin.utils.MacUtil;
import com.lordalia.stvgamesdk.plugin.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ApiContext {
    /**
     * -1 marks a size not yet measured; the values are static, computed once per process and not
     * refreshed after later orientation changes.
     */
    private static          int                                 sScreenHeight = -1;
    private static          int                                 sScreenWidth  = -1;
    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees the
     * instance's fully built headers.
     */
    private static volatile ApiContext                          mDfeapicontext;
    private final           Context                             mContext;
    private final           Map<String, String>                 mHeaders      = new HashMap<>();
    /**
     * Used only to guard instance creation; reads of the header map in getHeaders do not take this
     * lock.
     */
    private static          Object                              lock          = new Object();
    
    private ApiContext(Context context) {
        mContext = context;
    }
    
    public static ApiContext getInstance(Context context) {
        // The second check inside the lock is what prevents two instances; the instance is
        // published only after its headers are built.
        if (null == mDfeapicontext) {
            synchronized (lock) {
                if (null == mDfeapicontext) {
                    ApiContext instance = new ApiContext(context);
                    instance.initHeaders(context);//首次创建时初始化header
                    mDfeapicontext = instance;
                }
            }
        }
        return mDfeapicontext;
    }
    
    @SuppressLint("NewApi")
    private void initHeaders(Context context) {
        // 获取各个参数的信息
        DeviceState dState = DeviceState.get(context);
        String imei = dState.getPhoneId();
        // Spaces become underscores, so the model "A B 3" is sent as "A_B_3" and the value carries
        // no spaces.
        String md = DeviceState.getPhoneModel().replaceAll(" ", "_");
        // Indexes 0 and 1 are read below, so the returned array must hold at least two entries.
        String[] strs = NetworkUtils.getNetworkDetailState(context);
        // The header value is the literal text "User-Agent", not a browser identification string.
        mHeaders.put("User-Agent", "User-Agent");
        // 封装了其他的参数
        String head = makeHeadValue(imei, // 设备标识
                                    md, // 型号
                                    "100",
                                    "100",// 给了定值
                                    strs[0],// 网络类型
                                    strs[1]);// 拓展
        mHeaders.put("HEAD", head);
        if (LOG.DEBUG) {
            LOG.CC("ApiContext.initHeaders head=" + head);
        }
    }
    
    /**
     * Produces "{appName=...&appId=...&...&sdkId=...}": each pair is followed by "&" except sdkId,
     * which is appended last, just before the closing brace. ver and verint arrive as the fixed
     * "100" values from initHeaders.
     */
    private String makeHeadValue(String imei, String md, String ver, String verint, String nettype, String netextra) {
        String apkVerInt = Utils.appVersionName(mContext);
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("appName=").append(Launcher.mAppName).append("&");
        sb.append("appId=").append(Launcher.mAppId).append("&");
        // deviceType is "1" when DensityUtil reports a TV setup, otherwise "0".
        sb.append("deviceType=").append(DensityUtil.isTvOption(mContext) ? "1" : "0").append("&");
        sb.append("os=").append("android").append("&");
        sb.append("xyCount=").append(InitInfo.getXyCloudUsername(mContext)).append("&");
        sb.append("vCode=").append(Utils.appVersionCode(mContext) + "").append("&");
        sb.append("sw=").append(getScreenWidth()).append("&");
        sb.append("sh=").append(getScreenHeight()).append("&");
        sb.append("imei=").append(imei).append("&");
        sb.append("mac").append(NetworkUtils.getDeviceMac(mContext)).append("&");
        sb.append("manufacturer=").append(Build.MANUFACTURER).append("&");
        sb.append("md=").append(md).append("&");
        sb.append("pf=").append(Build.VERSION.SDK).append("&");
        sb.append("pfInt=").append(Build.VERSION.SDK_INT).append("&");
        sb.append("netType=").append(nettype).append("&");
        sb.append("netExtra=").append(netextra).append("&");
        sb.append("apkVerInt=").append(apkVerInt).append("&");
        sb.append("ips=").append(Utils.getOperator(mContext)).append("&");
        sb.append("osVersion=").append(com.lordalia.stvgamesdk.plugin.net.ApiContext.getSystemVersion()).append("&");
        sb.append("platform=").append("android").append("&");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("&");
        sb.append("channel=").append(Launcher.mChannel).append("&");
        sb.append("ver=").append(ver).append("&");
        sb.append("verInt=").append(verint).append("&");
        sb.append("sdkVer=").append(Launcher.getVersion()).append("&");
        sb.append("sdkVerInt=").append(Launcher.getVersionInt()).append("&");
        // All seven probes run before any of their pairs is appended, so if one throws, the whole
        // group is left out and the string continues with sdkId.
        try {
            String mac = MacUtil.getMac(mContext);
            String ram = com.lordalia.stvgamesdk.plugin.utils.DeviceState.getTotalMemory(mContext);
            //获取机器总内存
            String rom = com.lordalia.stvgamesdk.plugin.utils.DeviceState.getInternalSpace(mContext, "totalSpace");
            
            double inches = com.lordalia.stvgamesdk.plugin.utils.DeviceState.getScreenInches(mContext);
            String dpiNum = com.lordalia.stvgamesdk.plugin.utils.DeviceState.getScreenScale(mContext);
            String cpu = com.lordalia.stvgamesdk.plugin.utils.DeviceState.getCpuString();
            String gpu = GpuGlServiceView.getMaxOpenGlVersion(mContext);
            sb.append("mac=").append(mac).append("&");
            sb.append("rom=").append(rom).append("&");
            sb.append("ram=").append(ram).append("&");
            sb.append("cpu=").append(cpu).append("&");
            sb.append("gpu=").append(gpu).append("&");
            sb.append("ds=").append(inches).append("&");
            sb.append("dp=").append(dpiNum).append("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        sb.append("sdkId=").append(com.lordalia.stvgamesdk.plugin.net.ApiContext.getPluginAppId(mContext, Launcher.mAppId));
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * 初始化屏幕宽高的像素
     */
    private void initScreenPixels() {
        Resources resources = mContext.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Width and height are stored in portrait terms, so in landscape the two are swapped: a
        // 1920x1080 landscape display gives sScreenWidth 1080 and sScreenHeight 1920.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            sScreenHeight = displayMetrics.heightPixels;
            sScreenWidth = displayMetrics.widthPixels;
        }
        else {
            // 横屏
            sScreenWidth = displayMetrics.heightPixels;
            sScreenHeight = displayMetrics.widthPixels;
        }
    }
    
    public int getScreenWidth() {
        if (sScreenWidth == -1) {
            initScreenPixels();
        }
        return sScreenWidth;
    }
    
    public int getScreenHeight() {
        if (sScreenHeight == -1) {
            initScreenPixels();
        }
        return sScreenHeight;
    }
    
    public Map<String, String> getHeaders() {
        // Rebuilds only when the map is empty; a published instance already holds entries, because
        // initHeaders runs before publication.
        if (mHeaders.size() == 0) {
            initHeaders(mContext);
        }
        // Returns a fresh HashMap copy, so callers can add or remove entries without changing the
        // shared headers.
        Map<String, String> temp;
        temp = new HashMap<>();
        temp.putAll(mHeaders);
        return temp;
    }
}
