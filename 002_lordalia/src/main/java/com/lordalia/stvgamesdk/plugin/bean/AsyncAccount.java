/*
 * Account record that can be built from an encrypted 'content=' URL parameter, stored as JSON in
 * preferences and read back. getAccountByUrl takes the text after 'content=' and passes it to
 * getAccountByContent. That method decrypts it, splits it into key:value pairs joined by '#', and
 * maps them onto fields through a JSON round trip. saveCache, getCache and removeCache share one
 * preference key, where an empty string means no cached account.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AsyncAccount {

    private String eventId;
    private String content;
    private String url;

    private String token;
	private String uname;
	private int bindFlag;
	private int loginType;
	private String mac;//设备号
	private String uuid;

	private String appName;

	private String nk;

	private String autoLoginName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNk() {
        return nk;
    }

    public void setNk(String nk) {
        this.nk = nk;
    }

    public String getAutoLoginName() {
        return autoLoginName;
    }

    public void setAutoLoginName(String autoLoginName) {
        this.autoLoginName = autoLoginName;
    }

    /**
	 * content=xxx
	 */
	public static AsyncAccount getAccountByUrl(String url){
		AsyncAccount account = null;
		String content = null;
		// A null URL, or one without 'content=', returns null.
		if(url==null)return account;
		int index = url.indexOf("content=");
		if(index!=-1){
			try {
				String CONTENT_PARAM = "content=";
				// Takes everything after the first 'content=' to the end of the URL, so later
				// parameters stay in the text; for example 'a?content=XYZ&b=1' gives 'XYZ&b=1'.
				content = url.substring(index + CONTENT_PARAM.length(), url.length());
				if (null!=content) {
					// getAccountByContent decrypts the text
					account = getAccountByContent(content);
				}
			} catch (Exception e) {
				// Exceptions are only printed, and account stays null.
				e.printStackTrace();
			}
		}
		return account;
	}

    /**
     * Once 'eventId' appears anywhere in the URL, returns the text after the last '=', otherwise
     * ''. For example '...?from=game&eventId=42' gives '42', and a URL ending in 'eventId=' gives
     * ''.
     */
    public static String getEventIdByUrl(String url){
        String eventId = "";
        if(url!=null&&!url.equals("")){
            if(url.contains("eventId")){
                int index = url.lastIndexOf("=");
                if(index!=-1){
                    eventId = url.substring(index+1, url.length());
                }
            }
        }
        return eventId;
    }

	/**
	 * Returns null only for null input. Otherwise it returns the parser's result, or a blank
	 * account if decryption or parsing throws.
	 */
	public static AsyncAccount getAccountByContent(String content) {
		AsyncAccount account = null;
		if(content==null)return account;
		// Created before the try so a failed decrypt or parse still returns this blank instance
		// rather than null.
		account = new AsyncAccount();
		try {
            content = new DesUtil().decrypt(content);
            // The decrypted text is split into items joined by '#', each item being 'key:value',
            // for example 'uname:abc#loginType:1'.
            String[] contentItems = content.split("#");
            Map<String,String> map = new HashMap<>();
            for (String item: contentItems) {
                String[] values = item.split(":");
                // Items that do not split into exactly two parts, such as a value containing ':',
                // are dropped; a repeated key keeps its last value.
                if (values.length == 2) {
                    map.put(values[0],values[1]);
                }
            }
            // The map becomes JSON and is parsed as AsyncAccount, so keys that match field names
            // fill those fields.
            String json = GsonUtil.map2Json(map);
            account = GsonUtil.parseJsonToBean(json, AsyncAccount.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}

	/**
	 * Leaves out nk and autoLoginName; the other fields appear in declaration order.
	 */
	@Override
	public String toString() {
		return "AsyncAccount{eventId='" + eventId + "', content='" + content
                + "', url='" + url + "', token='" + token + "', uname='" + uname + "', bindFlag=" + bindFlag + ", loginType=" + loginType + ", mac='" + mac + "', uuid='" + uuid
                + "', appName='" + appName + "'}";
	}

	/**
	 * Preference key shared by saveCache, getCache and removeCache.
	 */
	public static final String CACHE_ACCOUNT = "scanner_cacah_account";

	/**
	 * A null account is stored as the empty string, which getCache reads back as no cache.
	 */
	public static void saveCache(Context context,AsyncAccount asyncAccount){
		if(asyncAccount == null){
			PreferenceUitl.getInstance(context).saveString(CACHE_ACCOUNT,"");
		}else {
			PreferenceUitl.getInstance(context).saveString(CACHE_ACCOUNT,GsonUtil.bean2Json(asyncAccount));
		}
	}

	/**
	 * Returns null when nothing or an empty string is stored, including after saveCache(null).
	 */
	public static AsyncAccount getCache(Context context) {
		String json = PreferenceUitl.getInstance(context).getString(CACHE_ACCOUNT, "");
		if(StringUtils.isEmpty(json)){
			return null;
		}else {
			AsyncAccount asyncAccount = GsonUtil.parseJsonToBean(json, AsyncAccount.class);
			return asyncAccount;
		}
	}

	public static void removeCache(Context context) {
		// 缓存账号的 loginType 与 bindFlag 都为 0 时保留缓存
		AsyncAccount cacheAccount = getCache(context);
		if (cacheAccount != null) {
			int loginType = cacheAccount.getLoginType();
			int bindFlag = cacheAccount.getBindFlag();
			if (loginType == 0 && bindFlag == 0) return;
		}
		// Reached when no account is cached or when either flag is non-zero; for example loginType
		// 1 with bindFlag 0 is cleared.
		saveCache(context,null);
	}

    /**
     * Prints the eventId from a sample URL ending in 'eventId=', which yields '', then shows that
     * a value read before setAppName is not updated by it.
     */
    public static void main(String[] args) {
        String url = "http://bbs.gamesdk.example/h5/hlw_download/index.html?from=game&eventId=";
        System.out.println("map:"+getEventIdByUrl(url));
        AsyncAccount account = new AsyncAccount();
        String start = account.getAppName();
        System.out.println("start:"+start);
        account.setAppName("234");
        // start still holds the value read before the setter, which is null.
        System.out.println("end:"+start);
    }

}
