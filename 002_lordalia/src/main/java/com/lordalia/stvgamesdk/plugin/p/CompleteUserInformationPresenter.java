/*
 * Loads the blood type and education level choices from string array resources and hands both to
 * the view for its spinners. run wraps each array with Arrays.asList, giving fixed-size lists
 * backed by the arrays, and stores them in a CompleteUserInfoModel. onRefreshUi passes the two
 * lists to onLoadedSpinnerData, blood types first.
 */
package com.lordalia.stvgamesdk.plugin.p;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.utils.ResourceUtil;
import com.lordalia.stvgamesdk.plugin.m.model.CompleteUserInfoModel;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICompleteUserInfoView;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 完善用户信息时的数据来源
 */

public class CompleteUserInformationPresenter extends BasePresenter<ICompleteUserInfoView, CompleteUserInfoModel> {
    public CompleteUserInformationPresenter(ICompleteUserInfoView iView) {
        super(iView);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public CompleteUserInfoModel run() {
        CompleteUserInfoModel model = new CompleteUserInfoModel();
        // Resource order is kept, so spinner positions match the item order in each array.
        String[] bloodTypeArray = ResourceUtil.getStringArray(R.array.blood_type_array);
        String[] eduLevelArray = ResourceUtil.getStringArray(R.array.edu_level_array);
        List<String> bloodTypeList = Arrays.asList(bloodTypeArray);
        List<String> eduLevelList = Arrays.asList(eduLevelArray);
        model.setBloodType(bloodTypeList);
        model.setEduLevel(eduLevelList);
        return model;
    }

    @Override
    public void onRefreshUi(ICompleteUserInfoView view, CompleteUserInfoModel model) {
        view.onLoadedSpinnerData(model.getBloodType(), model.getEduLevel());
    }

    @Override
    public void onProgressChange(int loaded, int total) {

    }
}
