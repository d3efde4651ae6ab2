/*
 * Reads the hang-up settings from online configuration and passes them to the view. run fetches
 * the string stored under the "counterPartHangUp" parameter and parses it with GsonUtil into a
 * HangUpInformation. onRefreshUi hands that model to onGetConfigData only when the view is not
 * null.
 */
package com.lordalia.stvgamesdk.plugin.p;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.m.model.HangUpInformation;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.v.Interface.IHangUpConfigView;

/**
 * @Description: 获取挂机参数
 */

public class GetHangUpInformationPresenter extends BasePresenter<IHangUpConfigView, HangUpInformation> {
    public GetHangUpInformationPresenter(IHangUpConfigView iView) {
        super(iView);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public HangUpInformation run() {
        // 从在线配置中读取挂机参数并解析
        String counterPartConfig = OnlineConfigHelper.getInstance().getOnlineConfigParams("counterPartHangUp");
        // The parsed model is returned as GsonUtil produced it, with no check here on the config
        // string.
        HangUpInformation information = GsonUtil.getInstance().<HangUpInformation>json2Model(counterPartConfig, HangUpInformation.class);
        return information;
    }

    @Override
    public void onRefreshUi(IHangUpConfigView view, HangUpInformation model) {
        if (view != null) {
            view.onGetConfigData(model);
        }
    }

    @Override
    public void onProgressChange(int loaded, int total) {

    }
}
