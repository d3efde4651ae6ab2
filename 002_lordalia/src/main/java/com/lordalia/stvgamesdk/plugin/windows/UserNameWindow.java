/*
 * Popup greeting the user by name, placed at the top-right of the window holding a given view,
 * with offsets scaled from a 1080-high screen. setUserName needs initView to have set
 * tv_user_name. It masks phone numbers and, for logged-in user type 3, long names, then adds the
 * "Hi，" prefix and chooses the alignment.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.RegexValidateUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringLength;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

public class UserNameWindow extends BasePopupWindow {

    public UserNameWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        setNeedSetParams(false);
        return R.layout.layout_user_name;
    }

    @Override
    public void initView(View rooView) {
        // The popup takes no focus and ignores outside touches, so key input stays with the screen
        // underneath.
        setFocusable(false);
        setOutsideTouchable(false);
        tv_user_name=rooView.findViewById(R.id.tv_user_name);

    }

    private TextView tv_user_name;

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    public void show(View attachedView) {
        // On a 1080-high screen the offsets are x=114 and y=78; on a 720-high screen they are
        // about 76 and 52.
        showAtLocation(attachedView, Gravity.TOP | Gravity.RIGHT, (int) generateXoffSet(), (int) generateYoffSet(78));
    }

    private float generateXoffSet() {
        // The horizontal offset is also scaled by screen height, not width.
        return generateYoffSet(114);
    }

    /**
     * @param baseBottomY 以 1080 屏高为基准的偏移值
     * @return 最终的偏移量
     */
    private float generateYoffSet(int baseBottomY) {
        int ScreenHeight = DensityUtil.getScreenHeight(mContext);
        // For example, 78/1080 on a 1440-high screen gives 1440 × 0.0722 ≈ 104 px.
        float base = baseBottomY / 1080f;
        float finaOffset = ScreenHeight * base;
        LOG.Jack("finaOffset:" + finaOffset);
        return finaOffset;
    }


    /**
     * 设置用户名并判断是否需要加星号
     */
    public void setUserName(String userName) {
        // A null or empty name still gets the greeting prefix.
        if(StringUtils.isEmpty(userName)){
            userName="";
        }
        if(RegexValidateUtil.checkCellphone(userName)){
            // Keeps the first three and last four digits and replaces the middle four with ****.
            userName=userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin!=null){
            InitInfo initInfo = userLogin.getInitInfo();
            // Applies only when a login exists; names of six characters or fewer are left
            // unchanged.
            if (initInfo.getUserType() == 3) {
                if(userName.length()>6){
                    userName=StringUtils.getStarString3(userName,3,3);
                }
            }
        }
        userName="Hi，"+userName;
        // Greetings longer than 15 by StringLength's measure are start-aligned so their beginning
        // stays visible; shorter ones are centred.
        if(StringLength.length(userName)>15){
            tv_user_name.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        }else {
            tv_user_name.setGravity(Gravity.CENTER);
        }
        tv_user_name.setText(userName);
    }
}
