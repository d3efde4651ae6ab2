package com.lordalia.stvgamesdk.plugin.v.Interface;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;

import java.util.List;

/**
 * 补充用户信息
 */
public interface ICompleteUserInfoView extends IMvpView {

    /**
     * 加载下拉框数据
     */
    void onLoadedSpinnerData(List<String> provinceList, List<String> professionList);
}
