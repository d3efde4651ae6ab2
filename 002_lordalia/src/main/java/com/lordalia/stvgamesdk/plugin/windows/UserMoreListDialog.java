/*
 * Slide-out menu dialog that lists user-center entries, with a back row and the SDK version.
 * setMoreCenterItemList builds one UserCenterItemView per model straight into list_container, and
 * it needs initView to have run first; the ListView adapter reads the same list on demand. Back
 * row clicks, the back key and touches right of 43% of the screen width all dismiss it, and the
 * dismissal is passed on to the listener given to setOnMoreDissListener. On non-phone devices the
 * rows and back row are made focusable so a remote can move between them.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.home.CenterItemModel;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;

import java.util.List;

public class UserMoreListDialog extends BaseDialog {
    private static final String TAG = "UserMoreGameDialog";
    private ListView gv_more_game;
    private List<CenterItemModel> moreCenterItemList;
    private PercentLinearLayout ll_back;
    private PercentLinearLayout list_container;
    private TextView tv_version;
    private TextView tv_back;
    private ImageView iv_back_icon;
    /**
     * Called from the dialog's own dismiss listener, which initView installs.
     */
    private OnDismissListener onMoreDissListener;

    public List<CenterItemModel> getMoreCenterItemList() {
        return moreCenterItemList;
    }

    /**
     * list_container must already be set by initView, and a null list throws in the loop. Each
     * call appends a full set of views, so calling it twice shows every entry twice.
     */
    public void setMoreCenterItemList(List<CenterItemModel> moreCenterItemList) {
        this.moreCenterItemList = moreCenterItemList;
        for (final CenterItemModel item :moreCenterItemList) {
            UserCenterItemView itemView = new UserCenterItemView(mContext);
            // Only non-phone devices make the item focusable, for key navigation; phones rely on
            // touch.
            if (!DensityUtil.isPhone(mContext)) {
                itemView.setFocusable(true);
            }
            itemView.setCenterItemModel(item);
            itemView.setOnClickListener(item.getOnClickListener());
            // Only items tagged "h5_cloud" get focus changes forwarded to their model; the null
            // check guards untagged items.
            if (item.getTag()!=null&&item.getTag().equals("h5_cloud")){
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        item.onFocusChange(hasFocus);
                    }
                });
            }
            list_container.addView(itemView);
        }
    }

    /**
     * Full real screen width in pixels (index 0 of the size array), used as the base for the tap
     * cut-off in onTouchEvent.
     */
    private int screenWidth;

    public UserMoreListDialog(@NonNull Context context) {
        super(context);
        screenWidth = DisplayHelper.getRealScreenSize(context)[0];
        // Logs every focus move inside the dialog window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LOG.i("moreList", "oldFocus:" + oldFocus + " newFocus:" + newFocus);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_more_list_dialog;
    }

    @Override
    public void initView(View rooView) {
        ll_back = rooView.findViewById(R.id.ll_back);
        list_container = rooView.findViewById(R.id.list_container);
        tv_version = rooView.findViewById(R.id.tv_version);
        tv_back = rooView.findViewById(R.id.tv_back);
        iv_back_icon = rooView.findViewById(R.id.iv_back_icon);
        tv_version.setText("v" + PluginConstants.SDK_VERSION_NAME);
        gv_more_game = rooView.findViewById(R.id.gv_more_game);
        UserMoreListDialog.MyAdapter adapter = new UserMoreListDialog.MyAdapter();
        gv_more_game.setAdapter(adapter);
        ll_back = rooView.findViewById(R.id.ll_back);
        // Focusable in touch mode as well, so the back row can hold focus even after touch input.
        if (!DensityUtil.isPhone(mContext)) {
            ll_back.setFocusable(true);
            ll_back.setFocusableInTouchMode(true);
        }
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               UserMoreListDialog.this.dismiss();
            }
        });
        ll_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The selected state mirrors focus so that the text and icon selectors highlight
                // together.
                tv_back.setSelected(hasFocus);
                iv_back_icon.setSelected(hasFocus);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // This dialog's dismiss listener is the forwarder, so callers must use
        // setOnMoreDissListener; calling setOnDismissListener would replace the forwarding.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onMoreDissListener!=null){
                    onMoreDissListener.onDismiss(dialog);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back on key down dismisses the dialog, and the event is still passed to the base
                // handler.
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            // The cut-off is 43% of the screen width. On a 1920 px wide screen cutX is 825, so a
            // press at rawX 900 dismisses and a press at 600 does not.
            int cutX = (int) (0.43 * screenWidth);
            if (x > cutX) {
                dismiss();
            }
        }

        // Every touch still reaches the base handler after the check.
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnMoreDissListener(OnDismissListener onDissListener){
        onMoreDissListener  = onDissListener;
    }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserMoreListDialog.ViewHolder holder;
            if (convertView == null) {
                holder = new UserMoreListDialog.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_list_item, parent, false);
                holder.uc_item = (UserCenterItemView) convertView.findViewById(R.id.uc_item);
                convertView.setTag(holder);
            } else {
                holder = (UserMoreListDialog.ViewHolder) convertView.getTag();
            }
            // getView runs only when getCount is above zero, so the list is non-null here.
            CenterItemModel centerItemModel = moreCenterItemList.get(position);
            if (!DensityUtil.isPhone(mContext)) {
                holder.uc_item.setFocusable(true);
            }
            holder.uc_item.setCenterItemModel(centerItemModel);
            // The click handler is set again on every bind, so a recycled row never keeps the
            // previous entry's handler.
            holder.uc_item.setOnClickListener(centerItemModel.getOnClickListener());
            return convertView;
        }
    }

    private static class ViewHolder {
        private UserCenterItemView uc_item;
    }
}
