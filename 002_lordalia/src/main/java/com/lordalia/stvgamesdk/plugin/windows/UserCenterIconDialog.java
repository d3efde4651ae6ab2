/*
 * Shows a grid of avatar images fetched from the server and lets the user make one of them their
 * profile picture. Each time the dialog is shown it requests the icon list, refills the shared
 * ucIcons list and refreshes the adapter, and fills the side panel with the stored nickname,
 * avatar and account ID. Clicking a grid item sends that icon's code to the server. On success the
 * local selection flags are reset so only the chosen icon is marked, the grid is redrawn,
 * UserCenterDialog's static instance has getServerInfo called, and the side panel shows the new
 * avatar.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCIcon;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像修改
 */
public class UserCenterIconDialog extends BaseDialog {

    private static final String TAG = "UserCenterIconDialog";
    private MyAdapter adapter;
    /**
     * Backing list for the adapter; getServerIcons clears and refills this same list, so the
     * adapter never needs a new reference.
     */
    private List<UCIcon> ucIcons = new ArrayList<>();

    private MineLeftLayout mineLayout;

    public UserCenterIconDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Portrait screens get their own layout resource; both layouts must contain every id
        // looked up in initView.
        return DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_uc_icon_dialog_protrait : R.layout.layout_uc_icon_dialog;
    }

    @Override
    public void initView(View rooView) {
        int[] screenSize = DisplayHelper.getRealScreenSize(mContext);
        FocusGridView gv_icons = (FocusGridView) rooView.findViewById(R.id.gv_icons);
        ScoreTopBarLayout top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
        // Horizontal spacing comes from DisplayHelper scaling 53 by minimum width, while vertical
        // spacing below is a fixed fraction of screenSize[0]: for 1920 that is 1920 * 0.029166667
        // ≈ 56.0, truncated to 56 px.
        gv_icons.setHorizontalSpacing(DisplayHelper.getInstance(mContext).getSizeByMinWidth(53));
        adapter = new MyAdapter();
        gv_icons.setAdapter(adapter);
        int verticalSpace = (int) (screenSize[0] * 0.029166667f);
        gv_icons.setVerticalSpacing(verticalSpace);

        gv_icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UCIcon ucIcon = (UCIcon) adapter.getItem(position);
                // The badge view passed on is the one in the adapter's shared holder, which
                // belongs to whichever row getView bound most recently.
                ImageView selectView = adapter.getSelectView();
                submit(ucIcon, selectView);
            }
        });
        top_layout.setTitleAndAction("修改头像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mineLayout = (MineLeftLayout) rooView.findViewById(R.id.rl_icon_left_layout);
        // The side panel has its own top bar, so both bars get the same title and both dismiss the
        // dialog.
        mineLayout.getTopBarLayout().setTitleAndAction("修改头像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The list is re-requested on every show, so the grid reflects the server's flags
                // each time the dialog opens.
                getServerIcons();
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                // Without stored user info the nickname and avatar keep their previous contents;
                // the ID line is still set below.
                if (ucUserInfo != null) {
                    mineLayout.setTvNickname(ucUserInfo.getNickName());
                    mineLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                }
                String xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
                mineLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Alpha is 00 in this ARGB string, so the colour is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down dismisses the dialog, and the event is still passed on to the base
        // class afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getServerIcons() {
        Api.ucGetIconList(mContext, new JsonCallback<List<UCIcon>>() {
            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "ucGetIconList error: " + e);
                // On failure the grid keeps whatever list it held before.
                Toast.makeText(mContext, "获取头像列表失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<UCIcon> response) {
                LOG.i("JsonCallback", response.toString());
                // Clearing first makes the response replace the previous list rather than append
                // to it.
                ucIcons.clear();
                ucIcons.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Serves ucIcons to the grid, recycling row views through ViewHolder tags.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Shared across all rows and overwritten on every getView call, so it always points at the
         * last bound row.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            return ucIcons == null ? 0 : ucIcons.size();
        }

        @Override
        public Object getItem(int position) {
            // Indexes the list directly, so a position outside 0..size-1 throws.
            return ucIcons == null ? null : ucIcons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated once and its child views cached in the tag; recycled rows
            // fetch the cached holder instead of searching the view tree again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_icon_item, parent, false);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.rl_root);
                holder.iv_icon_bg = (PercentRelativeLayout) convertView.findViewById(R.id.iv_icon_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UCIcon ucIcon = ucIcons.get(position);
            // The badge is set on every bind, in both directions, so a recycled row never keeps a
            // check mark from the icon it showed before.
            setStatus(holder.iv_selected, ucIcon.isSelected());
            // Loaded with the application context, so the image request is not tied to this
            // dialog's context.
            Picasso.with(mContext.getApplicationContext()).load(ucIcon.getUrl()).into(holder.iv_icon);
            return convertView;
        }

        private ImageView getSelectView() {
            return holder.iv_selected;
        }

    }

    /**
     * True shows the ok_icon check mark; false clears the image so the badge area is empty.
     */
    private void setStatus(ImageView view, boolean isNeedSelected) {
        if (isNeedSelected) {
            view.setImageResource(R.drawable.ok_icon);
        } else {
            view.setImageBitmap(null);
        }
    }

    private void submit(final UCIcon ucIcon, final ImageView imageView) {
        // The nickname dialog uses the same call with the nickname first and an empty second
        // argument; here the first is empty and only the icon code is sent.
        Api.ucUpdateUserInfo(mContext, "", ucIcon.getCodeX(), new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "ucUpdateUserInfo error: " + e);
                Toast.makeText(mContext, "头像修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // All flags are cleared before the chosen icon is flagged, leaving it the only
                // selected entry; notifyDataSetChanged then redraws every badge from those flags.
                clearSelected();
                ucIcon.setSelected(true);
                setStatus(imageView, ucIcon.isSelected());
                adapter.notifyDataSetChanged();
                // Needs the static UserCenterDialog.userCenterDialog to be non-null when the
                // response arrives.
                UserCenterDialog.userCenterDialog.getServerInfo();
                mineLayout.setIvUserIcon(ucIcon.getUrl());
            }
        });
    }

    /**
     * 选项置空
     */
    private void clearSelected() {
        // Walks the whole list and resets every set flag; an empty list leaves nothing to do.
        for (UCIcon ucIcon : ucIcons) {
            if (ucIcon.isSelected()) {
                ucIcon.setSelected(false);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class ViewHolder {
        private GVItemRootLayout rl_root;
        private ImageView iv_icon;
        private ImageView iv_selected;
        private PercentRelativeLayout iv_icon_bg;
    }

}
