/*
 * Shows one gift package row and lets the user claim it. onCreateView inflates the row, looks up
 * its views and records the claim button's default text, colours and background. onRefreshHolder
 * uses those fields, so it must run after onCreateView; it fills the row from a GiftPackageBean,
 * and the receiving status decides whether the claim button or a status icon is shown. A button
 * click either reports 1 to the OnButtonClick listener or calls Api.exchangeGiftPackage. The
 * integer result of that call is mapped to toasts, and 200 also reports 2 to the listener.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;

import java.util.Map;

public class GiftPackageCenterListHolder extends BaseAbsListViewHolder<GiftPackageBean> {

    private static final String TAG = "GiftPackageCenterListHolder";

    private TextView tvGiftPackageTitle;
    private ImageView ivGameGiftPackageIcon;
    //我的礼包标识
    private ImageView ivGetGiftPackageIcon;
    private TextView tvGiftPackageDes;
    private Button btuGetGiftPackage;
    private CharSequence defaultButtonText;
    private ColorStateList defaultButtonTextColors;
    private Drawable defaultButtonBackground;
    private Context context;
    private GVItemRootLayout root_view;
    /**
     * Set at construction and may be null; every call to it is null-checked first.
     */
    private final OnButtonClick onButtonClick;

    public interface OnButtonClick{
        /**
         * result is 1 for a drainage package ("Y"), where no request is made, and 2 after a
         * successful exchange.
         */
        void onReceive(int result);
    }

    public enum LIST_TYPE {
        GIFT_PACKAGE_CENTER_LIST,//礼包中心
        MY_GIFT_PACKAGE_LIST //我的礼包
    }

    GiftPackageCenterListHolder(Context context, OnButtonClick onButtonClick) {
        super(context);
        this.onButtonClick = onButtonClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_gift_package_center_list_item, null);
        context = root.getContext();
        root_view = ((GVItemRootLayout) root.findViewById(R.id.rl_gift_package_list_item_parent_layout));
        tvGiftPackageTitle = ((TextView) root.findViewById(R.id.tv_game_gift_package_title));
        ivGameGiftPackageIcon = ((ImageView) root.findViewById(R.id.iv_game_gift_package_icon));
        ivGetGiftPackageIcon = ((ImageView) root.findViewById(R.id.iv_get_gift_package_icon));
        tvGiftPackageDes = ((TextView) root.findViewById(R.id.tv_game_gift_package_des));
        btuGetGiftPackage = ((Button) root.findViewById(R.id.tv_get_game_gift_package));
        // The defaults are read once from the freshly inflated, unmodified layout, so each refresh
        // can undo the greyed-out state that result 104 leaves on a reused row.
        defaultButtonText = btuGetGiftPackage.getText();
        defaultButtonTextColors = btuGetGiftPackage.getTextColors();
        defaultButtonBackground = btuGetGiftPackage.getBackground();

        root_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                    System.out.println("v = " + v);
                }
                // Returning false passes every key, D-pad right included, on to the view's normal
                // handling.
                return false;
            }
        });
        return root;
    }

    @Override
    public void onRefreshHolder(final GiftPackageBean content) {
        LOG.i(TAG, "print  gift package center bean = " + content.toString());
        // The callback is set again on each refresh and swaps the row background between the focus
        // and normal shapes as selection changes.
        root_view.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
            @Override
            public void action(boolean isSelected, boolean isPressed) {
                if (isSelected) {
                    root_view.setBackgroundResource(R.drawable.gift_package_focus_bg_shape);
                } else {
                    root_view.setBackgroundResource(R.drawable.score_btu_normal_bg_shape);
                }
            }
        });

        tvGiftPackageTitle.setText(content.getPackageTitle());
        tvGiftPackageDes.setText(content.getPackageContent());
        Picasso.with(context).load(content.getPackageImg()).into(ivGameGiftPackageIcon);

        // Restored before the status branch, so a reused row never keeps a button that another
        // item had disabled.
        btuGetGiftPackage.setText(defaultButtonText);
        btuGetGiftPackage.setTextColor(defaultButtonTextColors);
        btuGetGiftPackage.setBackgroundDrawable(defaultButtonBackground);
        btuGetGiftPackage.setClickable(true);

        //已经领取有这个字段
        if ("1".equals(content.getReceivingStatus())) {
            // Status "1" shows the label drawable in place of the button and "2" shows the
            // gift-over icon; any other value, null included, shows the button and hides the icon.
            btuGetGiftPackage.setVisibility(View.GONE);
            ivGetGiftPackageIcon.setVisibility(View.VISIBLE);
            ivGetGiftPackageIcon.setBackgroundResource(R.drawable.label);
        } else if("2".equals(content.getReceivingStatus())){
            btuGetGiftPackage.setVisibility(View.GONE);
            ivGetGiftPackageIcon.setVisibility(View.VISIBLE);
            ivGetGiftPackageIcon.setBackgroundResource(R.drawable.gift_over_icon);
        } else {
            btuGetGiftPackage.setVisibility(View.VISIBLE);
            ivGetGiftPackageIcon.setVisibility(View.GONE);
        }

        // A new listener on each refresh captures this row's content, so a reused button always
        // acts on the item it now shows.
        btuGetGiftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drainage packages are handed to the listener alone; any value other than "Y",
                // null included, starts an exchange.
                if ("Y".equals(content.getPackageDrainage())) {
                    if (onButtonClick != null) {
                        onButtonClick.onReceive(1);
                    }
                } else {
                    getGiftPackage(content.getPackageId());
                }
            }
        });
    }

    /**
     * Sends the user token from InitInfo, the package id and the ApiContext headers. onError shows
     * the exception message as a failure toast.
     */
    private void getGiftPackage(String packageId) {
        String userTk = InitInfo.getUserTk(getContext());
        Map<String, String> headers = ApiContext.getInstance(context).getHeaders();
        Api.exchangeGiftPackage(userTk, packageId, headers, new JsonCallback<Integer>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.getInstance(context).showToast(false, e.getMessage());
            }

            @Override
            public void onResponse(Integer result) {
                // Codes 101, 102, 103 and 105 only show a failure toast; 104 also disables the
                // button; 200 shows a success toast with empty text and reports 2; any other code
                // does nothing.
                switch (result) {
                    case 101:
                        //礼包不存在
                        ToastUtil.getInstance(context).showToast(false, "礼包不存在");
                        break;
                    case 200:
                        ToastUtil.getInstance(context).showToast(true, "");
                        if (onButtonClick != null) {
                            onButtonClick.onReceive(2);
                        }
                        break;

                    case 102:
                        ToastUtil.getInstance(context).showToast(false, "礼包已经领取完毕");
                        break;

                    case 103:
                        //已经领取过了
                        ToastUtil.getInstance(context).showToast(false, "已经领取过");
                        break;

                    // Turns the button into a disabled, claimed-looking state; this is the only
                    // code that changes the button's text or clickability; a refresh restores
                    // the original state.
                    case 104:
                        ToastUtil.getInstance(context).showToast(false, "该礼包没有可以使用的领取码");
                        btuGetGiftPackage.setText(R.string.geted);
                        btuGetGiftPackage.setTextColor(context.getResources().getColor(R.color.White));
                        btuGetGiftPackage.setBackgroundResource(R.drawable.gift_exchange_bg);
                        btuGetGiftPackage.setClickable(false);
                        break;

                    case 105:
                        ToastUtil.getInstance(context).showToast(false, "获取领取接口繁忙,亲稍后再试");
                        break;
                }
            }
        });
    }


}
