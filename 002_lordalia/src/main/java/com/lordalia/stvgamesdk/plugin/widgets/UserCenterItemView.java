/*
 * Menu row for the user center. It inflates a portrait or landscape layout into itself and fills
 * its child views from a CenterItemModel. It mirrors its own focus and pressed state onto the
 * children's selected state. For hang-up items, setCenterItemModel creates a local broadcast
 * receiver that drives a progress bar. The attach, detach and register helpers share a flag so the
 * receiver is registered at most once at a time. Red-point visibility comes from the model's tag
 * together with the static data held in FloatMenuBtnWindow.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.home.CenterItemModel;
import com.lordalia.stvgamesdk.plugin.home.CenterItemType;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.UpdateRedPointUtils;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;

import java.util.List;

public class UserCenterItemView extends PercentRelativeLayout {
    private static final String TAG = "UserCenterItemView";
    private Context mContext;
    private View root;
    private PercentLinearLayout root_View;
    private ImageView iv_menu_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_arrow;
    private TextView tv_right_desc;
    private PercentLinearLayout ll_right;
    private CenterItemModel centerItemModel;
    private ImageView iv_red_point;
    private ImageView iv_game_icon;
    private TextView tv_game_dec;
    private ImageView iv_hot;
    private ProgressBar mProgressBar;
    private BroadcastReceiver mDownloadReceiver;
    private IntentFilter mDownloadFilter;
    /**
     * True while mDownloadReceiver is registered with LocalBroadcastManager; it makes the register
     * and unregister helpers safe to call repeatedly.
     */
    private boolean mDownloadReceiverRegistered;

    public UserCenterItemView(Context context) {
        this(context, null);
    }

    public UserCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * The layout is chosen once, when the view is constructed, from the orientation at that
     * moment.
     */
    private void init() {
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            // With a non-null parent, inflate attaches the layout to this view and returns this
            // view, so the lookups below search this view's own children.
            root = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center_item_portrait, this);
            setBackgroundResource(R.drawable.selector_btn_user_center_menu_portrait);
        } else {
            root = LayoutInflater.from(mContext).inflate(R.layout.layout_user_center_item, this);
            setBackgroundResource(R.drawable.selector_btn_user_center_menu);
        }
        // Both layouts must define every id looked up here; a missing one leaves its field null,
        // and the setters below would then fail.
        root_View = (PercentLinearLayout) root.findViewById(R.id.root_View);
        iv_menu_icon = (ImageView) root.findViewById(R.id.iv_menu_icon);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_desc = (TextView) root.findViewById(R.id.tv_desc);
        tv_arrow = (TextView) root.findViewById(R.id.tv_arrow);
        tv_right_desc = (TextView) root.findViewById(R.id.tv_right_desc);
        ll_right = (PercentLinearLayout) root.findViewById(R.id.ll_right);
        iv_red_point = (ImageView) root.findViewById(R.id.iv_red_point);
        iv_game_icon = (ImageView) root.findViewById(R.id.iv_game_icon);
        iv_hot = (ImageView) root.findViewById(R.id.iv_hot);
        tv_game_dec = (TextView) root.findViewById(R.id.tv_game_dec);
        mProgressBar = (ProgressBar) root.findViewById(R.id.u_center_item_progress_bar);
    }

    public void setCenterItemModel(CenterItemModel centerItemModel) {
        this.centerItemModel = centerItemModel;
        // The model must be non-null. Right text, recommendation text, recommendation image and
        // hot icon are applied only when present, so a reused view keeps earlier values for those
        // that are absent.
        iv_menu_icon.setImageResource(centerItemModel.getIcon());
        tv_title.setText(centerItemModel.getTitle());
        tv_desc.setText(centerItemModel.getDesc());
        if (!TextUtils.isEmpty(centerItemModel.getRightDesc())) {
            tv_right_desc.setText(centerItemModel.getRightDesc());
        }
        if (!TextUtils.isEmpty(centerItemModel.getRecomm())) {
            tv_arrow.setVisibility(View.GONE);
            tv_game_dec.setVisibility(View.VISIBLE);
            tv_game_dec.setText(centerItemModel.getRecomm());
        }
        if (!TextUtils.isEmpty(centerItemModel.getRecommImg())) {
            iv_game_icon.setVisibility(View.VISIBLE);
            // Glide is given the application context, so the image load is not tied to an
            // activity's lifecycle.
            Glide.with(getContext().getApplicationContext()).load(centerItemModel.getRecommImg()).centerCrop().into(iv_game_icon);
        }
        setOnClickListener(centerItemModel.getOnClickListener());

        // A receiver is registered for this item type; any receiver from an earlier call is
        // unregistered first, and it is released when the view is detached.
        unregisterDownloadReceiver();
        // Cleared so that an item of another type does not register the old receiver again when it
        // is next attached.
        mDownloadReceiver = null;
        if (centerItemModel.getItemType() == CenterItemType.COUNTERPART_HANGUP){
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_stv_game_download_start");
            filter.addAction("ACTION_stv_game_download_end");
            filter.addAction("ACTION_stv_game_download_fail");
            filter.addAction("ACTION_stv_game_download_progress_change");

            // Download start shows the bar, progress changes set it from the "key_progress" extra,
            // and failure hides it. The end action leaves the bar as it is.
            mDownloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Logger.i("action: "+action);
                    if (action.equals("ACTION_stv_game_download_start")){
                        mProgressBar.setVisibility(VISIBLE);
                    }else if (action.equals("ACTION_stv_game_download_end")){
                    }else if (action.equals("ACTION_stv_game_download_progress_change")){
                        Bundle bundle = intent.getExtras();
                        int progress = bundle.getInt("key_progress");
                        // The value is taken against the bar's max, which defaults to 100 unless
                        // the layout sets it.
                        mProgressBar.setProgress(progress);
                    }else if (action.equals("ACTION_stv_game_download_fail")){
                        mProgressBar.setVisibility(GONE);
                    }
                }
            };
            mDownloadFilter = filter;
            // Registers right away even if the view is not attached yet; the flag then makes the
            // attach callback do nothing.
            registerDownloadReceiver();
        }
        // Zero or a negative value means no hot icon, and the previous image stays.
        if (centerItemModel.getHotIcon() > 0) {
            Logger.i("设置hot图片");
            iv_hot.setImageResource(centerItemModel.getHotIcon());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; nothing happens if no receiver exists or it is already
        // registered.
        registerDownloadReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the receiver before the view leaves the window; setCenterItemModel or the next
        // attach registers it again.
        unregisterDownloadReceiver();
        super.onDetachedFromWindow();
    }

    private void registerDownloadReceiver() {
        if (mDownloadReceiver != null && !mDownloadReceiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDownloadReceiver, mDownloadFilter);
            mDownloadReceiverRegistered = true;
        }
    }

    private void unregisterDownloadReceiver() {
        if (mDownloadReceiver != null && mDownloadReceiverRegistered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDownloadReceiver);
        }
        // Reset even when no receiver exists, so the flag never claims a registration that is not
        // there.
        mDownloadReceiverRegistered = false;
    }

    public void updateRightDesc(String desc) {
        tv_right_desc.setText(desc);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus changes and pressed changes both recompute the children's selected state, so their
        // selectors follow either one.
        setItemStatus();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        setItemStatus();
    }

    /**
     * Selected is set on the children when the row is focused (D-pad) or pressed, and cleared
     * otherwise.
     */
    private void setItemStatus() {
        LOG.i(TAG, "isFocused:" + isFocused() + " isPressed:" + isPressed());
        if (isFocused() || isPressed()) {
            tv_desc.setSelected(true);
            tv_title.setSelected(true);
            tv_right_desc.setSelected(true);
            iv_menu_icon.setSelected(true);
            tv_game_dec.setSelected(true);
        } else {
            tv_desc.setSelected(false);
            tv_title.setSelected(false);
            tv_right_desc.setSelected(false);
            iv_menu_icon.setSelected(false);
            tv_game_dec.setSelected(false);
        }
    }

    private void setRedPoint(UCRedPoint ucRedPoint, CenterItemModel centerItemModel) {
        // The message-box row takes its dot from MessageQueryUtils. INVISIBLE, unlike GONE, keeps
        // the dot's space in the layout.
        if (centerItemModel.getTag() != null && centerItemModel.getTag().equalsIgnoreCase("messageBox")) {
            if (MessageQueryUtils.getInstance(mContext.getApplicationContext()).isRedPointShow()) {
                if (iv_red_point.getVisibility() == INVISIBLE) {
                    iv_red_point.setVisibility(VISIBLE);
                }
            } else {
                iv_red_point.setVisibility(INVISIBLE);
            }
        }
        if (ucRedPoint != null && centerItemModel.getTag() != null) {
            List<UCRedPoint.ItemsBean> items = ucRedPoint.getItems();
            // Items marked "N" are skipped. Each remaining item whose main code matches the tag,
            // ignoring case, hands the dot to UpdateRedPointUtils, so a tag that matches twice
            // triggers two updates.
            for (UCRedPoint.ItemsBean itemsBean : items) {
                if ("N".equalsIgnoreCase(itemsBean.getIsShow())) {
                    continue;
                }
                boolean isFlag = itemsBean.getMainCode().equalsIgnoreCase(centerItemModel.getTag());
                if (isFlag) {
                    UpdateRedPointUtils.getInstance(mContext).updateRedPoint(iv_red_point, centerItemModel.getTag(), FloatMenuBtnWindow.map);
                }
            }
        }
    }

    /**
     * Reads the shared red-point data held statically in FloatMenuBtnWindow and must run after
     * setCenterItemModel, since setRedPoint reads the model's tag.
     */
    public void updateRedPoint() {
        setRedPoint(FloatMenuBtnWindow.ucRedPoint, centerItemModel);
    }

    public void hideRedPoint() {
        if (iv_red_point.getVisibility() == VISIBLE) {
            iv_red_point.setVisibility(INVISIBLE);
        }
    }

    public void showRedPoint() {
        // Only the row tagged "coupon" shows its dot here; other rows and a view with no model do
        // nothing.
        if (centerItemModel!=null && centerItemModel.getTag() != null && centerItemModel.getTag().equalsIgnoreCase("coupon")) {
            if (iv_red_point != null && iv_red_point.getVisibility() == INVISIBLE) {
                iv_red_point.setVisibility(VISIBLE);
            }
        }
    }
}
