/*
 * Builds display rules for the phone-guide popup from the "xy_notice" online config, falling back
 * to a built-in JSON when the config is empty. The constructor resolves three on/off switches for
 * the current channel through SyncSwitch. It also picks channel-specific background and QR URLs,
 * defaulting to the "all" entry. Getters return the phone or non-phone value according to
 * DensityUtil.isPhone on the captured activity, and phones never get a QR. canShowQr lazily
 * creates one shared instance and combines its getters.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guide2PhoneRuleBean {
    private static final String TAG = "Guide2PhoneRuleBean";
    private boolean isOpen = false;
    private boolean isOpenPhone = false;
    private boolean showQr = false;
    private String qrUrl = "";
    private String backgroundUrl = "";
    private String backgroundUrlPhone = "";
    private String winSwitch = "";
    private String winSwitchPhone = "";
    private String qrSwitch = "";
    private List<String> canShowUINames = new ArrayList<>();
    /**
     * Channel and activity are copied from Launcher's static fields when the instance is created;
     * later changes there are not seen.
     */
    private String m_channelStr = Launcher.mChannel;
    private Activity m_activity = Launcher.activity;

    /**
     * Created on the first canShowQr call and reused afterwards, so the config is read once per
     * process.
     */
    private static Guide2PhoneRuleBean guide2PhoneRuleBean = null;

    public Guide2PhoneRuleBean() {
        String guide2PhoneRule = OnlineConfigHelper.getInstance().getOnlineConfigParams("xy_notice");

        LOG.i(TAG, "Guide2PhoneRuleBean:json=" + guide2PhoneRule);
        if (TextUtils.isEmpty(guide2PhoneRule)) {
            LOG.e(TAG, "guide2PhoneRule is empty");
            guide2PhoneRule = "{\"winSwitch\":{\"status\":\"close\",\"channels\":[\"tt\",\"xiaoqi\"," +
                    "\"lehaihai\",\"youxifan\",\"xiongmaowan\",\"leyou\",\"huaweitv\"]}," +
                    "\"qrSwitch\":{\"status\":\"open\",\"channels\":[\"all\"]}," +
                    "\"backgroundUrl\":{\"all\":\"http://www.portal.example:8899/syhd_storage/" +
                    "/placard/8a2b978c626f845c0162ad6990357f7d/1524220644106.png\"}," +
                    "\"qrCode\":{\"all\":\"http://www.portal.example/h5/hlw/index.html\"}," +
                    "\"showUIName\":[\"exitui\",\"layer_farm\"]," +
                    "\"winSwitchPhone\":{\"status\":\"close\",\"channels\":[\"tianyuyou\",\"xiaoqi\"]}," +
                    "\"backgroundUrlPhone\":{\"all\":\"http://media.storage.example/5b3a3535d1c2426997b2b4ea91128083.png\"}," +
                    "\"skipbackgroundUrlPhone\":\"http://activity.landing.example/landpage/index.html\"}";
        }
        // All parsing shares one try block. A JSONException stops at that point and leaves the
        // remaining fields at false or "". For example, a missing "showUIName" throws before any
        // switch is evaluated, so isOpen, isOpenPhone and showQr all stay false.
        try {
            JSONObject jsonObj = new JSONObject(guide2PhoneRule);
            // optString yields "" for an absent key, which skips that switch below and leaves it
            // false. Present values are nested objects read back as JSON text for SyncSwitch.
            winSwitch = jsonObj.optString("winSwitch");
            winSwitchPhone = jsonObj.optString("winSwitchPhone");

            qrSwitch = jsonObj.optString("qrSwitch");

            JSONArray jsonArray = jsonObj.getJSONArray("showUIName");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    canShowUINames.add(jsonArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(winSwitch))
                isOpen = SyncSwitch.getSwichByJson(winSwitch).isOpen(m_channelStr);
            if (!TextUtils.isEmpty(winSwitchPhone))
                isOpenPhone = SyncSwitch.getSwichByJson(winSwitchPhone).isOpen(m_channelStr);
            if (!TextUtils.isEmpty(qrSwitch))
                showQr = SyncSwitch.getSwichByJson(qrSwitch).isOpen(m_channelStr);
            String bgUrls = jsonObj.getString("backgroundUrl");
            String bgUrlsPhone = jsonObj.getString("backgroundUrlPhone");
            String qrCodes = jsonObj.getString("qrCode");

            // An exact channel key wins over "all". For channel "tt" and {"all":A}, the result is
            // A. If neither key exists, getString throws and parsing stops.
            JSONObject bgObj = new JSONObject(bgUrls);
            if (bgObj.has(m_channelStr))
                backgroundUrl = bgObj.getString(m_channelStr);
            else
                backgroundUrl = bgObj.getString("all");
            JSONObject bgObjPhone = new JSONObject(bgUrlsPhone);
            if (bgObjPhone.has(m_channelStr))
                backgroundUrlPhone = bgObjPhone.getString(m_channelStr);
            else
                backgroundUrlPhone = bgObjPhone.getString("all");

            JSONObject qrObj = new JSONObject(qrCodes);
            if (qrObj.has(m_channelStr))
                qrUrl = qrObj.getString(m_channelStr);
            else
                qrUrl = qrObj.getString("all");

            LOG.i(TAG, "Guide2PhoneRuleBean:qrUrl=" + qrUrl + " backgroundUrl=" + backgroundUrl + " isOpen=" + isOpen + " showQr=" + showQr + " canShowUINames=" + canShowUINames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isOpen() {
        if (DensityUtil.isPhone(m_activity))
            return isOpenPhone;
        else
            return isOpen;
    }

    public boolean isShowQr() {
        if (DensityUtil.isPhone(m_activity))
            return false;
        else
            return showQr;
    }

    public String getBackgroundUrl() {
        if (DensityUtil.isPhone(m_activity))
            return backgroundUrlPhone;
        else
            return backgroundUrl;
    }

    public String getQrUrl() {
        if (DensityUtil.isPhone(m_activity))
            return null;
        else
            return qrUrl;
    }

    /**
     * True only when the popup switch is on, the QR switch is on and the QR URL is non-empty for a
     * non-phone device. On a phone, isShowQr is false, so the result is false.
     */
    public static boolean canShowQr() {
        if (null == guide2PhoneRuleBean) {
            guide2PhoneRuleBean = new Guide2PhoneRuleBean();
        }

        return guide2PhoneRuleBean.isOpen() && guide2PhoneRuleBean.isShowQr() && !TextUtils.isEmpty(guide2PhoneRuleBean.getQrUrl());
    }
}
