/*
 * Shows a grid of other games taken from the online config value "more_game_server_info", leaving
 * out the entry whose package name matches the host app, and opens a GameDetailDialog for the one
 * picked. The constructor calls initData after the base constructor, and initData needs
 * gv_more_game to be set already because it attaches the grid's item click there. initView creates
 * the grid and an adapter that reads moreGameInfos on every call, so the adapter and the click
 * handler share the same list and positions. The back key and the title bar action both close the
 * dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;

import java.util.List;

public class UserMoreDialog extends BaseDialog {
    private static final String TAG = "UserMoreGameDialog";
    private FocusGridView gv_more_game;
    private List<GameInfo> moreGameInfos;

    public UserMoreDialog(@NonNull Context context) {
        super(context);
        initData();
    }

    @Override
    public int getLayout() {
        // Only portrait gets the portrait layout; landscape and undefined orientations use the
        // default layout.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
                ? R.layout.layout_more_game_portrait_dialog : R.layout.layout_more_game_dialog;
    }

    @Override
    public void initView(View rooView) {
        gv_more_game = rooView.findViewById(R.id.gv_more_game);
        // Focusing the grid first puts D-pad navigation on the game tiles when the dialog opens.
        gv_more_game.requestFocus();
        UserMoreDialog.MyAdapter adapter = new UserMoreDialog.MyAdapter();
        gv_more_game.setAdapter(adapter);
        ScoreTopBarLayout topBarLayout = rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // The value is expected to be a JSON array of GameInfo objects.
        String moreGameInfoStr = OnlineConfigHelper.getInstance().getOnlineConfigParams(
                "more_game_server_info");
        if (!TextUtils.isEmpty(moreGameInfoStr)) {
            Gson gson = new Gson();
            moreGameInfos = gson.fromJson(moreGameInfoStr, new TypeToken<List<GameInfo>>() {
            }.getType());
            String packageName = mContext.getPackageName();
            // An empty array returns here, so no item click listener is attached, but the grid has
            // nothing to click anyway.
            if (moreGameInfos.size() <= 0) {
                return;
            }
            // Only the first case-insensitive package match is removed; the break stops the loop
            // before the shifted indices matter. For example, [A, host, B] becomes [A, B], and
            // grid position 1 is then B.
            for (int i = 0; i < moreGameInfos.size(); i++) {
                if (moreGameInfos.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                    moreGameInfos.remove(i);
                    break;
                }
            }
        } else {
            // With no config the dialog is dismissed, but the item click listener below is still
            // attached.
            dismiss();
        }
        gv_more_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes moreGameInfos directly because the adapter serves that
                // list in order.
                new GameDetailDialog(mContext, moreGameInfos.get(position)).show();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Alpha 0, so only the layout's own views are visible.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down dismisses the dialog, and the event still goes on to the base handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list stays null when the config value was empty, which gives an empty grid.
            return moreGameInfos == null ? 0 : moreGameInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return moreGameInfos == null ? null : moreGameInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserMoreDialog.ViewHolder holder;
            // A new row inflates the item layout and caches its views in a ViewHolder tag; a
            // recycled row reuses them.
            if (convertView == null) {
                holder = new UserMoreDialog.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_game_item, parent, false);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.tv_dec = convertView.findViewById(R.id.tv_dec);
                convertView.setTag(holder);
            } else {
                holder = (UserMoreDialog.ViewHolder) convertView.getTag();
            }
            GameInfo gameInfo = (GameInfo) getItem(position);
            // Only the first image's path is shown as the icon, and the game name goes into
            // tv_dec.
            if (gameInfo != null) {
                // A game with no image gets an empty icon.
                Glide.with(mContext).load(gameInfo.getImg() == null || gameInfo.getImg().isEmpty() ? null : gameInfo.getImg().get(0).getPath()).into(holder.iv_icon);
                holder.tv_dec.setText(gameInfo.getName());
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_dec;
    }
}
