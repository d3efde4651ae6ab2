/*
 * Shows a dialog where the signed-in user views and edits profile details (phone, QQ, occupation,
 * blood type, education) and sends them to the server. initView binds the views, loads the current
 * values through Api.getUserInfo, and installs a layout listener that builds the picker popup.
 * Blood type and education are picked from fixed arrays, shown in that popup through the shared
 * PhAdapter. The edit button unlocks the fields, and submit checks every field before posting them
 * with Api.submitUserInfo. Every dismiss, whether by cancel, the back key, a top-bar action or a
 * successful submit, switches the view back to read-only mode.
 */
package com.lordalia.stvgamesdk.plugin.v.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.UserInfoModule;
import com.lordalia.stvgamesdk.plugin.minemoudle.MineLeftLayout;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户完善个人信息
 */
public class CompleteUserInfoDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "CompleteUserInfoDialog";
    /**
     * Choices shown when the blood-type row is tapped (adapter item type 0).
     */
    private String[] bloodArray = {"A", "B", "O", "AB"};
    /**
     * Choices shown when the education row is tapped (adapter item type 1); the picked string
     * itself is sent as educationBackground.
     */
    private String[] eduArray = {"初中", "高中", "大学专科", "大学本科", "硕士", "博士"};
    private MineLeftLayout mineLayout;
    private EditText etTelephone;
    private EditText etQQ;
    private EditText etOccupation;
    private EditText tvBloodType, tvEducation;
    private PercentRelativeLayout rlEducationLayout, rlBloodType;
    /**
     * Account name read from InitInfo in initView; it is shown as the ID and is the key for both
     * the fetch and the submit ("xyAccount").
     */
    private String xyCloudUsername;
    private Button btuSubmit, btuCancel, btuEdit;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * Width of rlBloodType captured on each layout pass; initPopWindow uses it as the popup width
     * so the list lines up with the row.
     */
    private int width;
    /**
     * Recreated by every initPopWindow call; onClick loads it with the array for the tapped row
     * and sets its item type, so the item-click handler knows which field to fill.
     */
    private PhAdapter phAdapter;
    /**
     * Set by the caller; only the value 1 is checked, opening in edit mode, while any other value
     * leaves the fields as laid out and focuses the edit button.
     */
    private final int openType;

    public CompleteUserInfoDialog(@NonNull Context context, int openType) {
        super(context);
        this.openType = openType;
    }

    @Override
    public int getLayout() {
        // Picks the portrait layout only when the reported orientation is
        // SCREEN_ORIENTATION_PORTRAIT; any other value gets the landscape layout.
        return DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                R.layout.dialog_complete_user_infomation_portrait : R.layout.dialog_complete_user_infomation;
    }

    @Override
    public void initView(View rootView) {
        mineLayout = rootView.findViewById(R.id.rl_mine_left_layout);
        etTelephone = rootView.findViewById(R.id.et_telephone);
        etQQ = rootView.findViewById(R.id.et_QQ);
        etOccupation = rootView.findViewById(R.id.et_occupation);
        rlBloodType = rootView.findViewById(R.id.rl_blood_type);
        rlEducationLayout = rootView.findViewById(R.id.rl_education_layout);
        tvBloodType = rootView.findViewById(R.id.tv_blood_type);
        tvEducation = rootView.findViewById(R.id.tv_education);
        btuSubmit = rootView.findViewById(R.id.btu_submit);
        btuCancel = rootView.findViewById(R.id.btu_cancel);
        btuEdit = rootView.findViewById(R.id.btu_edit);
        // The dialog itself handles all three buttons and both picker rows in onClick, dispatching
        // on view id.
        btuCancel.setOnClickListener(this);
        btuSubmit.setOnClickListener(this);
        btuEdit.setOnClickListener(this);

        rlEducationLayout.setOnClickListener(this);
        rlBloodType.setOnClickListener(this);
        ScoreTopBarLayout topBarLayout = rootView.findViewById(R.id.top_back);
        topBarLayout.setTitleAndAction("完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Header info is filled on each show from the cached UCUserInfo; with no cached user or an
        // empty nickname, the nickname and icon keep their layout defaults.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null && !TextUtils.isEmpty(ucUserInfo.getNickName())) {
                    mineLayout.setTvNickname(ucUserInfo.getNickName());
                    mineLayout.setIvUserIcon(ucUserInfo.getHeadPortrait());
                }
                // open type 1 starts directly in edit mode
                if(openType == 1) {
                    viewStateEdit(true);
                }else{
                    btuEdit.requestFocus();
                }
            }
        });
        xyCloudUsername = InitInfo.getXyCloudUsername(mContext);
        // For example, username "abc" appears as "ID:  abc", with two spaces.
        mineLayout.setTvUserId(String.format("ID:  %s", xyCloudUsername));
        mineLayout.getTopBarLayout().setTitleAndAction("完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The popup is built inside a global layout listener because its width has to match
        // rlBloodType, and that width is 0 before layout. The listener is never removed, so every
        // layout pass while the popup is closed creates a new ListView, adapter and PopupWindow
        // and replaces the old ones.
        ViewTreeObserver viewTreeObserver = rlBloodType.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skips rebuilding while the popup is open, so the window on screen and its
                // adapter are not replaced under the user.
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                }
                width = rlBloodType.getWidth();
                initPopWindow();
            }
        });
        // The fetch runs once per initView and fills the fields asynchronously, so text typed
        // before a flag-"0" response arrives is overwritten.
        getUserInfo(xyCloudUsername);

    }

    /**
     * True enables the three text fields, makes both picker rows clickable and swaps the edit
     * button for submit and cancel; false reverses all of it and moves focus back to edit.
     */
    private void viewStateEdit(boolean focus) {
        etOccupation.setEnabled(focus);
        etTelephone.setEnabled(focus);
        etQQ.setEnabled(focus);
        etQQ.setFocusable(focus);
        etTelephone.setFocusable(focus);
        etOccupation.setFocusable(focus);
        rlEducationLayout.setClickable(focus);
        rlEducationLayout.setFocusable(focus);
        rlBloodType.setClickable(focus);
        rlBloodType.setFocusable(focus);
        if (focus) {
            btuEdit.setVisibility(View.GONE);
            btuSubmit.setVisibility(View.VISIBLE);
            btuCancel.setVisibility(View.VISIBLE);
        } else {
            btuEdit.setVisibility(View.VISIBLE);
            btuSubmit.setVisibility(View.GONE);
            btuCancel.setVisibility(View.GONE);
            btuEdit.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed on ACTION_DOWN and routed through dismiss(), so it gets the same reset
        // to read-only as the other ways of closing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets to read-only after closing, so the next show of this instance starts with the
        // edit button, unless openType 1 turns edit mode back on in onShow.
        viewStateEdit(false);
    }

    private void getUserInfo(String xyCloudUsername) {
        Api.getUserInfo(xyCloudUsername, new JsonCallback<UserInfoModule>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(UserInfoModule response) {
                // Only flag "0" fills the fields; any other flag or a null response leaves them
                // unchanged, with no message to the user.
                if (response != null && "0".equals(response.getFlag())) {
                    etTelephone.setText(response.getPhone());
                    etQQ.setText(response.getQq());
                    etOccupation.setText(response.getProfession());
                    // Upper-casing turns a value such as "ab" into "AB", the same form the picker
                    // writes.
                    tvBloodType.setText(response.getBloodType().toUpperCase());
                    tvEducation.setText(response.getEducationBackground());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Row clicks first load the matching array into the shared adapter, then show the popup;
        // phAdapter is created by the layout listener, so these branches need a layout pass to
        // have run first.
        if (v.getId() == R.id.btu_submit) {
            submitUserInfo();
        } else if (v.getId() == R.id.btu_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btu_edit) {
            viewStateEdit(true);
        } else if (v.getId() == R.id.rl_blood_type) {
            phAdapter.initData(bloodArray);
            phAdapter.setItemType(0);
            // Both pickers are anchored to etOccupation; the direction argument decides where
            // showPopWindow places them.
            showPopWindow(etOccupation, 0);
        } else if (v.getId() == R.id.rl_education_layout) {
            phAdapter.initData(eduArray);
            phAdapter.setItemType(1);
            showPopWindow(etOccupation, 1);
        }
    }

    private void submitUserInfo() {

        // Fields are checked in a fixed order (phone, QQ, occupation, blood type, education) and
        // only the first empty one is reported; nothing is sent until all five are non-empty.
        if (TextUtils.isEmpty(etTelephone.getText().toString())) {
            ToastUtil.show(mContext, "电话号码不可为空");
        } else if (TextUtils.isEmpty(etQQ.getText().toString())) {
            ToastUtil.show(mContext, "QQ号码不可为空");
        } else if (TextUtils.isEmpty(etOccupation.getText().toString())) {
            ToastUtil.show(mContext, "职业不可为空");
        } else if (TextUtils.isEmpty(tvBloodType.getText().toString())) {
            ToastUtil.show(mContext, "血型不可为空");
        } else if (TextUtils.isEmpty(tvEducation.getText().toString())) {
            ToastUtil.show(mContext, "教育程度不可为空");
        } else {
            // Blood type and education are sent exactly as displayed, whether picked here or
            // loaded by getUserInfo.
            Map<String, String> params = new HashMap<>();
            params.put("xyAccount", xyCloudUsername);
            params.put("phone", etTelephone.getText().toString());
            params.put("qq", etQQ.getText().toString());
            params.put("bloodType", tvBloodType.getText().toString());
            params.put("profession", etOccupation.getText().toString());
            params.put("educationBackground", tvEducation.getText().toString());

            Api.submitUserInfo(params, new JsonCallback<UserInfoModule>() {
                @Override
                public void onError(Exception e) {
                    // Any error reported by the callback gets the same failure toast as a non-zero
                    // flag, and the dialog stays open in edit mode so the user can retry.
                    ToastUtil.getInstance(mContext).showToast("更新失败", false);
                }

                // Only a response whose flag is "0" is treated as success.
                @Override
                public void onResponse(UserInfoModule response) {
                    if (response != null && "0".equals(response.getFlag())) {
                        ToastUtil.getInstance(mContext).showToast("更新成功", true);
                        // This dismiss also resets the fields to read-only through the override.
                        dismiss();
                    } else {
                        ToastUtil.getInstance(mContext).showToast("更新失败", false);
                    }
                }
            });
        }
    }

    /**
     * Builds a new list and popup on each call and simply replaces the previous objects; the
     * layout listener never calls this while a popup is showing, so an open window is never
     * swapped.
     */
    private void initPopWindow() {
        listView = new ListView(mContext);
        listView.setDivider(new ColorDrawable(Color.parseColor("#999999")));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(Color.parseColor("#999999"));
        // The grey background shows through the one-pixel padding and dividers, drawing a border
        // around the items.
        listView.setPadding(1, 1, 1, 1);
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        phAdapter = new PhAdapter();
        listView.setAdapter(phAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = phAdapter.getItem(position);
                // Item type 0 means blood type and any other value means education, matching the
                // values set in onClick.
                if (phAdapter.getItemType() == 0) {
                    tvBloodType.setText(item);
                } else {
                    tvEducation.setText(item);
                }
                hidePopWindow();

            }
        });
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, is set so that touches outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.windowAnimal);
    }

    private void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing while the popup is missing or already showing. On API 24 and up it is placed by
     * absolute screen coordinates: direction 0 puts its top-left at the anchor's top-left, any
     * other direction at the anchor's x and y = 60 px. Older versions drop it below the anchor.
     * The list then takes focus so keys move through the items.
     */
    private void showPopWindow(View view, int direction) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                if (direction == 0)
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
                else
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], 60);
            } else {
                LOG.i(TAG, "Build.VERSION.SDK_INT < 24");
                popupWindow.showAsDropDown(view);
            }
            if (listView != null) {
                listView.requestFocus();
            }
        }
    }

    /**
     * One adapter serves both pickers: initData swaps the backing array and refreshes, and
     * itemType records which field the current array belongs to.
     */
    private class PhAdapter extends BaseAdapter {
        private String[] dataInfo;
        private int itemType;

        int getItemType() {
            return itemType;
        }

        void setItemType(int itemType) {
            this.itemType = itemType;
        }

        private void initData(String[] dataInfo) {
            this.dataInfo = dataInfo;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataInfo == null ? 0 : dataInfo.length;
        }

        @Override
        public String getItem(int position) {
            // Returns null when no array is loaded; otherwise it indexes straight into the array.
            return dataInfo == null || dataInfo.length == 0 ? null : dataInfo[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows and their cached ViewHolder, inflating user_info_window_item
            // only when there is no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_window_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String content = dataInfo[position];
            viewHolder.tvContent.setText(content);
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tvContent;
    }
}
