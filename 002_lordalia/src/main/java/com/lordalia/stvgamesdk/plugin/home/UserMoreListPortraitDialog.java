/*
 * Builds a portrait dialog that lists extra menu entries below a header showing the user's avatar
 * and nickname, plus a version label. getLayout names the layout and initView looks up its views,
 * so initView must have run before setMoreCenterItemList, which adds one item view and one spacer
 * per model into list_container. The same model list also backs MyAdapter on a ListView. Each time
 * the dialog is shown, the user info is read again and applied to the header. Tapping the header
 * opens the mine dialog, while the top bar action and the Back key dismiss this dialog.
 */
package com.lordalia.stvgamesdk.plugin.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.CircleImageView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.List;

/**
 * 更多界面
 */

public class UserMoreListPortraitDialog extends BaseDialog {

    /**
     * Fed by MyAdapter, which reads moreCenterItemList each time the ListView asks for rows.
     */
    private ListView gv_more_game;
    private int screenWidth;
    private CircleImageView iv_icon;
    private TextView tvUsername;
    private TextView tvUsernameDes;
    /**
     * Receives the item and spacer views built by setMoreCenterItemList; assigned in initView.
     */
    private PercentLinearLayout list_container;
    private TextView tv_version;

    public List<CenterItemModel> getMoreCenterItemList() {
        return moreCenterItemList;
    }

    /**
     * Each call appends rows instead of replacing them, so passing the same list twice shows every
     * entry twice. For three models the container gains six children: item, spacer, item, spacer,
     * item, spacer. list_container must already be set by initView, or the first addView throws
     * NullPointerException. An empty list adds nothing, and a null list throws at the loop.
     */
    public void setMoreCenterItemList(List<CenterItemModel> moreCenterItemList) {
        this.moreCenterItemList = moreCenterItemList;
        for (CenterItemModel item : moreCenterItemList) {
            UserCenterItemView itemView = new UserCenterItemView(mContext);
            View view = new View(mContext);
            // The spacer spans the full width, is 30 pixels high and is filled with the pay
            // background colour.
            PercentLinearLayout.LayoutParams layoutParams = new PercentLinearLayout.LayoutParams(PercentLinearLayout.LayoutParams.MATCH_PARENT, 30);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.color.pay_bg_color);
            // Only non-phone devices make rows focusable, so key-driven focus can move between
            // them; on phones the view's default focusability is kept.
            if (!DensityUtil.isPhone(mContext)) {
                itemView.setFocusable(true);
            }
            itemView.setCenterItemModel(item);
            // The listener is copied onto the view now, so replacing the model's listener later
            // does not reach this row.
            itemView.setOnClickListener(item.getOnClickListener());
            list_container.addView(itemView);
            list_container.addView(view);
        }
    }

    /**
     * Shared by the container rows and MyAdapter; MyAdapter treats null as an empty list.
     */
    private List<CenterItemModel> moreCenterItemList;
    private static final String TAG = "UserMoreGameDialog";

    public UserMoreListPortraitDialog(@NonNull Context context) {
        super(context);
        // Index 0 of the returned size array is taken as the width.
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
        // Logs the old and new focused views on every focus move inside this dialog's window; it
        // changes no state.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LOG.i("moreList", "oldFocus:" + oldFocus + " newFocus:" + newFocus);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_more_list_dialog_portrait;
    }

    @Override
    public void initView(View rooView) {
        list_container = (PercentLinearLayout) rooView.findViewById(R.id.list_container);
        tv_version = (TextView) rooView.findViewById(R.id.tv_version);
        tv_version.setText(String.format("v%s", PluginConstants.SDK_VERSION_NAME));
        gv_more_game = (ListView) rooView.findViewById(R.id.gv_more_game);
        ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        // The top bar shows no title text, and its action only dismisses this dialog.
        topBarLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMoreListPortraitDialog.this.dismiss();
            }
        });

        PercentRelativeLayout rl_userinfo = (PercentRelativeLayout) rooView.findViewById(R.id.rl_userinfo);
        rl_userinfo.setBackgroundResource(R.drawable.selector_btn_user_center_top);
        rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMineDialog.showMineCenter(mContext);
            }
        });
        // The adapter keeps no copy of the list and reads moreCenterItemList through the outer
        // instance on every call.
        MyAdapter adapter = new MyAdapter();
        gv_more_game.setAdapter(adapter);

        // Marks both header texts as selected while the header has focus, so their selected state
        // follows focus. The two text views are looked up just below; the listener reads them only
        // when focus changes later, after initView has finished.
        rl_userinfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvUsername.setSelected(hasFocus);
                tvUsernameDes.setSelected(hasFocus);
            }
        });
        tvUsername = (TextView) rooView.findViewById(R.id.tv_user_name);
        tvUsernameDes = (TextView) rooView.findViewById(R.id.tv_user_info_des);
        iv_icon = (CircleImageView) rooView.findViewById(R.id.iv_icon);

        // User info is read again on every show, so a dialog shown a second time reflects the
        // latest stored nickname and avatar.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                initUserInfo(ucUserInfo);
            }
        });

    }

    /**
     * A null userInfo leaves the avatar and name as they were. Glide is given the application
     * context, so the image load is not tied to this dialog's lifecycle, and centerCrop fills the
     * circular view.
     */
    private void initUserInfo(UCUserInfo userInfo) {
        if (userInfo != null) {
            String head = userInfo.getHeadPortrait();
            String nickName = userInfo.getNickName();
            com.lordalia.stvgamesdk.plugin.utils.LOG.i(TAG, "head:" + head);
            Glide.with(getContext().getApplicationContext())
                    .load(head)
                    .centerCrop()
                    .into(iv_icon);
            tvUsername.setText(nickName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses on the down event of Back, then still forwards to super so the base key
        // handling runs as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Maps moreCenterItemList onto the ListView. A null list yields zero rows, so getView is never
     * reached for it.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moreCenterItemList == null ? 0 : moreCenterItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return moreCenterItemList == null ? null : moreCenterItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its UserCenterItemView cached in a ViewHolder; a
            // recycled convertView brings that holder in its tag, which avoids another
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(com.lordalia.stvgamesdk.plugin.R.layout.layout_more_list_item, parent, false);
                holder.uc_item = (UserCenterItemView) convertView.findViewById(com.lordalia.stvgamesdk.plugin.R.id.uc_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CenterItemModel centerItemModel = moreCenterItemList.get(position);
            if (!DensityUtil.isPhone(mContext)) {
                holder.uc_item.setFocusable(true);
            }
            // The model and click listener are applied again on every call, because a recycled
            // view still carries the values of its previous position.
            holder.uc_item.setCenterItemModel(centerItemModel);
            holder.uc_item.setOnClickListener(centerItemModel.getOnClickListener());
            return convertView;
        }
    }

    /**
     * Caches the looked-up item view for one inflated row and is stored as that row's tag.
     */
    private static class ViewHolder {
        private UserCenterItemView uc_item;
    }
}
