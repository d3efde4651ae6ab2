/*
 * Sends the payment library's HTTP requests through one shared Api instance that holds the
 * application context. Each public call replaces null params with an empty map, builds a URL from
 * an ApiConstant address and starts a new ApiTask that reports to the given TaskCallback. The
 * three gateway calls pass the params map to ApiTask with a bare URL. The rest encode params into
 * the query string with appendUrl and give ApiTask null, either with "GET" or with ApiTask's
 * default method.
 */
package com.lordalia.paylib.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Api implements IApi {
    private static   Api             mHttpHelper;
    private          Context         mContext;
    
    private Api(Context mContext) {
        // Keeps the application context rather than the caller's, so the process-wide singleton
        // does not keep an Activity alive.
        this.mContext = mContext.getApplicationContext();
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context argument and return the existing instance.
     */
    public static synchronized Api getInstance(Context context) {
        if (mHttpHelper == null) {
            mHttpHelper = new Api(context);
        }
        return mHttpHelper;
    }
    
    /**
     * Only clears the static reference; the next getInstance builds a fresh instance, while
     * callers still holding the old one keep using it.
     */
    public void destory() {
        mHttpHelper = null;
    }
    
    /**
     * 获取支付配置
     */
    @Override
    public void getPayConfigs(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Passing null to appendUrl leaves the URL bare; the params map travels to ApiTask as the
        // request parameters instead.
        String url = appendUrl(ApiConstant.URL_GET_PAY_CONFIGS, null);
        new ApiTask(mContext, url, taskCallback, params).execute();
    }
    
    /**
     * 获取小鱼订单号
     */
    @Override
    public void createPreOrder(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.URL_CREATE_PRE_ORDER, null);
        new ApiTask(mContext, url, taskCallback, params).execute();
    }
    
    /**
     * 查询支付结果
     */
    @Override
    public void queryOrderResult(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.URL_QUERY_ORDER_RESULT, null);
        new ApiTask(mContext, url, taskCallback, params).execute();
    }
    
    /**
     * tv登录授权
     */
    @Override
    public void leshiAuthTv(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.LESHI_LOGIN_AUTH_TV, params);
        // Here the params end up in the query string, and ApiTask receives null params with an
        // explicit GET.
        new ApiTask(mContext, url, taskCallback, null, "GET").execute();
    }
    
    /**
     * 手机授权登录
     */
    @Override
    public void leshiAuthPhone(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.LESHI_LOGIN_AUTH_PHONE, params);
        new ApiTask(mContext, url, taskCallback, null, "GET").execute();
    }
    
    /**
     * 拼接Url
     */
    private String appendUrl(String url, Map<String, String> params) {
        if (params != null) {
            try {
                for (String key : params.keySet()) {
                    if (!url.contains("?")) {
                        url = url + "?" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                    }
                    else {
                        url = url + "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the URL built so far is returned, with whatever pairs
                // were already added.
                e.printStackTrace();
            }
        }
        return url;
    }
    
    /**
     * xmw预下单
     */
    @Override
    public void xmwGetPrepayOrder(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.XMW_PREPAY_ORDER_URL, params);
        // Uses the four-argument ApiTask constructor, so no method is named here and the params
        // are already in the URL.
        new ApiTask(mContext, url, taskCallback, null).execute();
    }
    
    /**
     * 获取xmw token
     */
    @Override
    public void xmwGetToken(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.XMW_GET_LOGIN_TOKEN, params);
        new ApiTask(mContext, url, taskCallback, null).execute();
    }
    
    /**
     * xmw用户信息
     */
    @Override
    public void xmwGetUserInfo(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = appendUrl(ApiConstant.XMW_GET_USERINFO, params);
        new ApiTask(mContext, url, taskCallback, null, "GET").execute();
    }
    
    /**
     * post订单信息给服务器
     */
    @Override
    public void postOrderInfo(Map<String, String> params, TaskCallback<String> taskCallback) {
        if (params == null) {
            params = new HashMap<>();
        }
        String url = ApiConstant.BACKUP_ORDER_CODE;
        url = appendUrl(url, params);
        new ApiTask(mContext, url, taskCallback, null).execute();
    }
}
