package com.lordalia.ysdk.core;

import android.content.Context;
import android.os.Build;

import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.TVOptionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新检测请求的公共请求头。HEAD 的值为 "{key=value&key=value}"，和插件 paylib 的 ApiContext 格式相同。
 */
public class ApiContext {
    private final Context mContext;
    private final String mChannel;
    private final String mVersionName;
    private final String mVersionCode;
    private final Map<String, String> mHeaders = new HashMap<>();

    private ApiContext(ApiContextBuilder builder) {
        mContext = builder.context;
        mChannel = builder.channel;
        mVersionName = builder.versionName;
        mVersionCode = builder.versionCode;
        initHeaders();
    }

    private void initHeaders() {
        mHeaders.put("User-Agent", "User-Agent");
        String head = makeHeadValue();
        mHeaders.put("HEAD", head);
        LOG.i("ApiContext", "initHeaders head=" + head);
    }

    private String makeHeadValue() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("appId=").append(ApiConstant.getAppid(mContext)).append("&");
        sb.append("channel=").append(mChannel).append("&");
        sb.append("ver=").append(mVersionName).append("&");
        sb.append("verInt=").append(mVersionCode).append("&");
        sb.append("deviceType=").append(TVOptionUtil.isTv(mContext) ? "1" : "0").append("&");
        sb.append("os=").append("android").append("&");
        sb.append("manufacturer=").append(Build.MANUFACTURER).append("&");
        sb.append("md=").append(Build.MODEL.replaceAll(" ", "_")).append("&");
        sb.append("pf=").append(Build.VERSION.SDK).append("&");
        sb.append("pfInt=").append(Build.VERSION.SDK_INT).append("&");
        sb.append("platform=").append("android").append("&");
        sb.append("sdkVerInt=").append(XYFrameworkConstant.XY_FRAMEWORK_VERSION);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 每次返回一份拷贝
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>(mHeaders);
    }

    public static class ApiContextBuilder {
        private Context context;
        private String channel = "";
        private String versionName = "";
        private String versionCode = "";

        public ApiContextBuilder(Context context) {
            this.context = context;
        }

        public ApiContextBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public ApiContextBuilder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ApiContextBuilder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ApiContext build() {
            return new ApiContext(this);
        }
    }
}
