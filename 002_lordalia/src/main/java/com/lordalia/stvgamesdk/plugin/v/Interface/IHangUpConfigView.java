/*
 * View callback that receives the hang-up configuration once the configuration request returns.
 */
package com.lordalia.stvgamesdk.plugin.v.Interface;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;
import com.lordalia.stvgamesdk.plugin.m.model.HangUpInformation;

public interface IHangUpConfigView extends IMvpView {
    /**
     * 获取挂机配置接口回调
     */
    void onGetConfigData(HangUpInformation hangUpInformation);
}
