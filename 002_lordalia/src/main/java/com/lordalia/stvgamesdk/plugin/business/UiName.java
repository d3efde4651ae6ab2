/*
 * Holds the UI name strings and static predicates that compare them with
 * AdControl.getCurrentUIName() to decide which logout or exit flow applies. Every predicate reads
 * the AdControl from the Launcher singleton. Most return false when the AdControl or the current
 * name is missing, but isCanShow returns true for an empty name. UserLogoutBySdkEvent combines
 * isCanShow, isLogoutUi, isLogoutUi2 and isLogoutUi3 to choose between an SDK logout, a server
 * logout and the exit dialogs.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

public class UiName {
    /**
     * Matching is on the exact string, so the .uib entries only match when the reported name
     * includes the gui/ prefix and the extension.
     */
    public static final String loginui = "loginui";
    public static final String optionui = "optionui";
    public static final String optionui2 = "optionui2";
    public static final String exitui = "exitui";

    public static final String login_m_uib = "gui/login_m.uib";
    public static final String option_uib = "gui/option.uib";
    public static final String server_layer = "server_layer";

    public static final String notice_uib = "gui/loading_notice.uib";
    public static final String rqexitui = "rqexitui";

    public static final String CountryWarMap = "CountryWarMap";
    public static final String Guide = "Guide";
    public static final String Country = "Country";

    /**
     * 是否是注销ui
     */
    public static boolean isLogoutUi() {
        // True only when the current name equals one of five names: server_layer, login_m_uib,
        // option_uib, loginui or optionui; optionui2 is not among them and gives false here.
        boolean isLogoutUi = false;
        if (Launcher.getInstance() != null) {
            AdControl adControl = Launcher.getInstance().getAdControl();
            if (adControl != null && !StringUtils.isEmpty(adControl.getCurrentUIName())) {
               boolean tempEquals= adControl.getCurrentUIName().equals(server_layer)
                        || adControl.getCurrentUIName().equals(login_m_uib)
                        || adControl.getCurrentUIName().equals(option_uib)
                        ||adControl.getCurrentUIName().equals(loginui)
                        ||adControl.getCurrentUIName().equals(optionui);
                isLogoutUi = (!StringUtils.isEmpty(adControl.getCurrentUIName()) ) && tempEquals;

            }
        }
        return isLogoutUi;
    }

    /**
     * 是否是注销ui
     */
    public static boolean isLogoutUi2() {
        boolean isLogoutUi = false;
        if (Launcher.getInstance() != null) {
            AdControl adControl = Launcher.getInstance().getAdControl();

            if (adControl != null && !StringUtils.isEmpty(adControl.getCurrentUIName())) {
               // Matches only optionui2, which isLogoutUi excludes, so the logout flow can send
               // that screen to a server logout instead of the dialog.
               isLogoutUi=adControl.getCurrentUIName().equals(optionui2);

            }
        }
        return isLogoutUi;
    }


    public static boolean isLogoutUi3() {
        boolean isLogoutUi = false;
        if (Launcher.getInstance()==null){
            return isLogoutUi;
        }
        AdControl adControl = Launcher.getInstance().getAdControl();
        LOG.i("UiName", "isLogoutUi3 adControl == null ?  "+(adControl == null));
        LOG.i("UiName", "mAppid = "+Launcher.mAppId+",  ApiConstant.APPID_DLDL3 = "+ApiConstant.APPID_DLDL3);
        // Ignores the current UI name: the result depends only on an AdControl existing and the
        // app id being strictly greater than APPID_DLDL3, so an app id equal to it gives false.
        if(adControl!=null&&Launcher.mAppId> ApiConstant.APPID_DLDL3 ){
            isLogoutUi=true;
        }
        return isLogoutUi;
    }



    /**
     * 是否是登录ui
     */
    public static boolean isEnterIntoGame() {
        boolean isLogoutUi = false;
        if (Launcher.getInstance() != null) {
            AdControl adControl = Launcher.getInstance().getAdControl();
            if (adControl != null && !StringUtils.isEmpty(adControl.getCurrentUIName())) {

                // Same test as isLogoutUi without option_uib and optionui, so only server_layer,
                // login_m_uib and loginui give true.
                boolean tempEquals =adControl.getCurrentUIName()
                        .equals(server_layer)
                        || adControl.getCurrentUIName().equals(login_m_uib)
                        || adControl.getCurrentUIName().equals(loginui);
                isLogoutUi= tempEquals ;
            }
        }
        return isLogoutUi;
    }

    /**
     * 当前界面是否可以显示注销画面
     */
    public static boolean isCanShow() {
        boolean isCanShow = false;
        AdControl adControl = Launcher.getInstance().getAdControl();
        if (adControl != null) {
            // An empty or null current name counts as showable and returns true before any
            // app-specific rule is checked.
            if (StringUtils.isEmpty(adControl.getCurrentUIName())) {
                return true;
            } else {
                // For app id 1007, only CountryWarMap, Guide and Country allow showing, and
                // CountryWarMap counts only when DensityUtil.isPhone(null) is true; for any other
                // app id, only exitui allows it.
                if (Launcher.mAppId == 1007) {
                    LOG.i("UiName", "currentName->" + adControl.getCurrentUIName());
                    if (!StringUtils.isEmpty(adControl.getCurrentUIName())) {
                        if (DensityUtil.isPhone(null)) {
                            isCanShow = adControl.getCurrentUIName().equals(CountryWarMap)
                                    || adControl.getCurrentUIName().equals(Guide)
                                    || adControl.getCurrentUIName().equals(Country);
                        } else {
                            isCanShow = adControl.getCurrentUIName().equals(Guide)
                                    || adControl.getCurrentUIName().equals(Country);
                        }
                    } else {
                        isCanShow = true;
                    }
                } else {
                    isCanShow = adControl.getCurrentUIName().equals(exitui);
                }
            }
        }
        return isCanShow;
    }

    /**
     * 判断是否在某个UI
     */
    public static boolean isThisUi(String uiName) {
        AdControl adControl = Launcher.getInstance().getAdControl();
        if (adControl != null) {
            if (!StringUtils.isEmpty(adControl.getCurrentUIName())) {
                // Exact, case-sensitive comparison; a null uiName gives false because equals(null)
                // is false.
                return adControl.getCurrentUIName().equals(uiName);
            }
        }
        return false;
    }
}
