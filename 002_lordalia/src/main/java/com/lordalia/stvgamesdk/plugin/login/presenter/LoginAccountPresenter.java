/*
 * Drives the account-and-password login screen and the drop-down list of accounts saved on this
 * device. Saved accounts are kept in the static ctHashMap, which maps an account to "<password
 * hash>_<app name>". initData reloads the map from FileUtil, and saveToLocal and deleteFromLocal
 * write it back to the file. login validates the input, resolves the hash and calls
 * Api.xyPWDLogin; on a "success" flag, dealResponse records the session and saves the account.
 * initPopWindow builds the list (a phone or TV row layout) and must run before showPopWindow,
 * which does nothing while popupWindow is null.
 */
package com.lordalia.stvgamesdk.plugin.login.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.login.contract.LoginAccountContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginStatusManager;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.YAccountRegisterLayout;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginAccountPresenter extends BasePresenter<LoginAccountContract.View> implements LoginAccountContract.Presenter, YAccountRegisterLayout.OnRegisterCompleted {
    private static final String TAG = "LoginAccountPresenter";
    /**
     * Keys of ctHashMap in reverse map order, rebuilt by initData; the adapters and click handlers
     * index into it by row position.
     */
    private List<String> accountList;
    private PopupWindow popupWindow;
    private BaseMvpDialog baseMvpDialog;
    private ListView listView;
    private PhAdapter phAdapter;
    private TVAdapter tvAdapter;
    /**
     * Set on the first initData that finds an account, so oName and ocurentGame hold that first
     * account and are not replaced by later reloads.
     */
    private boolean flag;
    /**
     * Static, so every presenter instance sees the same saved accounts; initData replaces it with
     * the map read from file, or with an empty one if nothing was read.
     */
    private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
    private final Context mContext;
    /**
     * Account and app name captured by the first initData; saveToLocal compares against them to
     * decide whether to write the file.
     */
    private String oName;
    /**
     * Starts as the app name of the first loaded account, then is overwritten whenever the user
     * picks a row from the list.
     */
    private String ocurentGame;

    public LoginAccountPresenter(BaseMvpDialog v) {
        super(v);
        this.baseMvpDialog = v;
        mContext = baseMvpDialog.getContext();
    }

    /**
     * Despite its name, the second argument is the typed text, which is hashed here unless it is
     * the saved-password placeholder. Checks run in order (empty account, empty password, account
     * format) and the first failure is reported to the view without a network call.
     */
    @Override
    public void login(final String account, final String passwordMd5) {
        if (TextUtils.isEmpty(account)) {
            getView().loginFailed("账号不能为空");
        } else if (TextUtils.isEmpty(passwordMd5)) {
            getView().loginFailed("密码不能为空");
        } else if (!com.lordalia.stvgamesdk.plugin.utils.Util.isAccountLegal(account)) {
            getView().loginFailed("请输入6-20位数字或字母");
        } else {
            // Only the keys are logged; the stored values, which contain the password hashes, stay
            // out of the log.
            LOG.i("devlog", "ctHashMap:" + ctHashMap.keySet());
            String pwdMd5;
            // "......" is the placeholder shown for a saved password
            if (passwordMd5.equals("......") && ctHashMap.containsKey(account)) {
                // A saved value such as "9e1f..._MyGame" splits on "_" into the hash "9e1f..." and
                // the app name "MyGame"; element 0 is sent as the password.
                String savedInfo = ctHashMap.get(account);
                pwdMd5 = savedInfo.split("_")[0];
            } else {
                // Typed text, or the placeholder for an account with no saved entry, is hashed
                // before it is sent.
                pwdMd5 = com.lordalia.stvgamesdk.plugin.utils.Util.md5(passwordMd5);
            }

            InitInfo initInfo = Launcher.getInstance().getInitInfo();
            // The callback needs a final copy so dealResponse saves the same hash that was sent.
            final String finalPwdMd5 = pwdMd5;

            Api.xyPWDLogin(Launcher.mAppName, account, pwdMd5, "" + initInfo.getVMacNum(), "common", new Api.ApiCallback<BindResultInfo_SMS>() {

                @Override
                public void onError(Exception e) {
                    // On a network error the user gets a toast instead of loginFailed, and the
                    // loading view is still hidden.
                    e.printStackTrace();
                    ToastUtil.show(mContext, "服务器正忙，请稍后重试...");
                    hideLoginDialog();
                }

                @Override
                public void onResponse(BindResultInfo_SMS response) {
                    // The loading view is hidden before the flag is checked, so a response with a
                    // null flag ends silently with no success or failure message.
                    hideLoginDialog();
                    if (response.getFlag() != null) {
                        dealResponse(account, finalPwdMd5, response);
                    }
                }
            });
        }

    }

    @Override
    public void showLoginDialog() {
        if (baseMvpDialog != null) {
            baseMvpDialog.showLoadingView();
        }
    }

    @Override
    public void hideLoginDialog() {
        if (baseMvpDialog != null) {
            baseMvpDialog.hideLoadingView();
        }
    }

    @Override
    public void showPopWindow(View line) {
        if (accountList != null && accountList.size() > 0) {
            if (popupWindow != null && !popupWindow.isShowing()) {
                if (Build.VERSION.SDK_INT < 24) {
                    LOG.i(TAG, "Build.VERSION.SDK_INT < 24");
                    popupWindow.showAsDropDown(line);
                } else {
                    final int[] location = new int[2];
                    line.getLocationOnScreen(location);
                    popupWindow.showAtLocation(line, Gravity.NO_GRAVITY, location[0], location[1]);
                }
                // Moves focus into the list so key navigation starts on the rows.
                if (listView != null)
                    listView.requestFocus();
            }
        } else {
            // Reached whenever accountList is null or empty, even if the popup was never built.
            getView().loginFailed("您目前暂无其他账号");
        }
    }

    @Override
    public void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any flag other than "success" is reported as an account/password mismatch. On success the
     * user names and the auto-login name are stored, the game is notified, and the entry is saved.
     * Then any registered LoginStatusManager callback is told the login is complete, and the view
     * is told last.
     */
    private void dealResponse(String account, String pwd, BindResultInfo_SMS response) {
        if (response.getFlag().equals("success")) {//登陆成功
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            UserLogin.setUserNickName(response.getUserNickName());

            InitInfo.saveAotuLoginname(mContext, account);

            //向取得此次登录信息的游戏发消息
            Launcher.getInstance().callNativeLogin(5, response);

            // Builds the stored format "<hash>_<app name>", the same string initData and the click
            // handlers split on "_".
            String temp = pwd + "_" + Utils.getAPPName(mContext);
            saveToLocal(account, temp, Utils.getAPPName(mContext));
            if (LoginStatusManager.getInstance().getLoginStatus() != null)
                LoginStatusManager.getInstance().getLoginStatus().onComplete(true);

            LOG.i("登陆成功！", "");

            getView().loginSuccess();
        } else {
            getView().loginFailed("账号密码不匹配");
        }
    }

    @Override
    public void initData() {
        getView().loginInfoNull();
        LRULinkedHashMap<String, String> localInfo = getInfoFromLocal();
        ctHashMap = localInfo != null ? localInfo : new LRULinkedHashMap<String, String>(10);
        if (ctHashMap != null && ctHashMap.size() > 0) {
            String[] str = ctHashMap.keySet().toArray(new String[0]);
            accountList = Arrays.asList(str);
            if (accountList.isEmpty()) {
                if (!flag) {
                    flag = true;
                }
                getView().goneChangeAccountView();
            } else {
                // Reversing puts the last entry of the map first, so row 0 and the pre-filled
                // account are the one most recently saved.
                Collections.reverse(accountList);
                if (!StringUtils.isEmpty(accountList.get(0))) {
                    String[] temp = ctHashMap.get(accountList.get(0)).split("_");
                    String pwd = temp[0];
                    if (!flag) {
                        oName = accountList.get(0);
                        ocurentGame = temp[1];
                        flag = true;
                    }
                    String currentName = accountList.get(0);
                    String curentGame = temp[1];

                    getView().setAccount(currentName);
                    if (!TextUtils.isEmpty(pwd)) {
                        getView().setPassword("......");
                    }
                    LOG.e(TAG, " --- initDate --- currentName:" + currentName + ",curentGame:" + curentGame);
                }
                getView().showChangeAccountView();
            }
        } else {
            // With no saved accounts the list is set to null, which the adapters read as zero
            // rows.
            if (accountList != null && !accountList.isEmpty()) {
                accountList = null;
            }
            getView().goneChangeAccountView();
        }
    }

    /**
     * Writes only when something differs, using case-insensitive comparisons: the stored value,
     * the account compared with oName, or the app compared with ocurentGame. For example, if the
     * first loaded account logs in again with the same hash and app, no file write happens.
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        LOG.i(TAG, "Register save ==== name:" + name + ",gamestr:" + gamestr);

        if (!pwd.equalsIgnoreCase(ctHashMap.get(name)) || !name.equalsIgnoreCase(oName) || !ocurentGame.equalsIgnoreCase(gamestr)) {
            // Removing before put re-adds the entry instead of updating it in place; initData's
            // reverse then shows it as the newest account.
            ctHashMap.remove(name);
            ctHashMap.put(name, pwd);
            FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
        }
    }

    /**
     * Returns whatever FileUtil read, which initData treats as absent when null.
     */
    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        return FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
    }

    /**
     * Builds the list and popup once; later calls do nothing while both exist, so the width passed
     * the first time is kept. initData runs first so accountList is filled before the adapter is
     * attached.
     */
    @Override
    public void initPopWindow(int width) {
        LOG.e(TAG, " --- Register initPopWindow  1 ---");
        if (popupWindow == null || listView == null) {

            LOG.e(TAG, " --- Register initPopWindow  2 ---");
            initData();
            listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(Color.parseColor("#999999")));
            listView.setDividerHeight(1);
            listView.setBackgroundColor(Color.parseColor("#999999"));
            listView.setPadding(1, 1, 1, 1);
            listView.setItemsCanFocus(true);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);

            // Phone screens get rows with a delete area, other screens get rows with separate OK
            // and delete buttons (see the two bindViewHolder methods).
            if (DensityUtil.isPhone(mContext)) {
                phAdapter = new PhAdapter();
                listView.setAdapter(phAdapter);
            } else {
                tvAdapter = new TVAdapter();
                listView.setAdapter(tvAdapter);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LOG.i(TAG, " Register onItemClick position:" + position);
                    String account = accountList.get(position);
                    if (!TextUtils.isEmpty(account)) {
                        String savedInfo = ctHashMap.get(account);
                        String[] temp = savedInfo.split("_");
                        String pwd = temp[0];
                        ocurentGame = temp[1];

                        getView().setAccount(account);

                        if (!TextUtils.isEmpty(pwd))
                            getView().setPassword("......");
                        else
                            getView().setPassword("");

                        hidePopWindow();
                    }
                }
            });

            // The last argument makes the popup focusable at creation, and the setFocusable call
            // repeats this.
            popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background drawable is set so that outside touches can dismiss the
            // popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.windowAnimal);
        }
    }

    /**
     * Phone row: shows the account and the app it last logged in from; tapping the delete area
     * asks for confirmation and refreshes phAdapter.
     */
    private void bindViewHolder(PHViewHolder viewHolder, int position) {
        final String account = accountList.get(position);
        if (!TextUtils.isEmpty(account)) {
            String savedInfo = ctHashMap.get(account);
            String[] temp = savedInfo.split("_");
            final String curentGame = temp[1];

            viewHolder.tv_phnum.setText(account);
            viewHolder.tv_gamename.setText(String.format("最近登陆 : %s", curentGame));
            viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(account, phAdapter);
                }
            });
        }
    }

    /**
     * TV row: both buttons are made focusable so a remote can reach them. OK fills the login
     * fields from the saved entry, read again at click time. Delete asks for confirmation and
     * refreshes tvAdapter.
     */
    private void bindViewHolder(ViewHolder viewHolder, int position) {
        final String account = accountList.get(position);
        if (!TextUtils.isEmpty(account)) {
            String savedInfo = ctHashMap.get(account);
            String[] temp = savedInfo.split("_");
            final String curentGame = temp[1];

            viewHolder.tv_phnum.setText(account);
            viewHolder.bt_ok.setFocusable(true);
            viewHolder.bt_delete.setFocusable(true);
            viewHolder.tv_gamename.setText(curentGame);
            viewHolder.bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getView().setAccount(account);
                    String savedInfo = ctHashMap.get(account);
                    String[] temp = savedInfo.split("_");
                    String pwd = temp[0];
                    ocurentGame = temp[1];

                    if (!TextUtils.isEmpty(pwd))
                        getView().setPassword("......");
                    else
                        getView().setPassword("");

                    hidePopWindow();
                }
            });

            viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(account, tvAdapter);
                }
            });
        }
    }

    /**
     * The account is removed only when the positive button is pressed; dismissing the dialog any
     * other way keeps it.
     */
    private void deleteConfirm(final String phnum, final BaseAdapter adapter) {
        final MyAlertDialog alertDialog = MyAlertDialog.getInstance(mContext);
        alertDialog.setAlertMes("您确定要删除账号" + phnum + " 吗？");

        alertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFromLocal(phnum);
                String username = getView().getUsername();
                // The fields are cleared only when the last saved account is deleted and it is the
                // one currently typed.
                if (ctHashMap.size() == 0 && phnum.equals(username)) {
                    getView().setAccount("");
                    getView().setPassword("");
                }

                // initData must run before notifyDataSetChanged so the adapter counts the rebuilt
                // accountList.
                initData();
                adapter.notifyDataSetChanged();

                if (accountList == null || accountList.size() <= 0) {
                    hidePopWindow();
                }

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Removes the account and rewrites the whole map to the account file.
     */
    private void deleteFromLocal(String name) {
        ctHashMap.remove(name);
        FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
    }

    /**
     * The password argument is stored as given, with no hashing here, and login later sends it as
     * the hash when the placeholder is submitted. Calls with an empty name or password are
     * ignored.
     */
    @Override
    public void onRegisterCompleted(String userName, String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            String temp = password + "_" + Utils.getAPPName(mContext);
            saveToLocal(userName, temp, Utils.getAPPName(mContext));

            initData();
        }

    }

    /**
     * Caches a TV row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private Button bt_delete;
        private Button bt_ok;
        private TextView tv_phnum, tv_gamename;
    }

    /**
     * Caches a phone row's views, including the delete area.
     */
    private class PHViewHolder {
        private TextView tv_phnum, tv_gamename;
        private PercentRelativeLayout rl_delete;
    }

    /**
     * Lists accountList in the TV row layout; a null list gives zero rows and getItemId is just
     * the position.
     */
    private class TVAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public String getItem(int position) {
            return accountList == null || accountList.size() == 0 ? null : accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_phnum_choose_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tv_phnum = (TextView) convertView.findViewById(R.id.tv_phnum);
                viewHolder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
                viewHolder.bt_ok = (Button) convertView.findViewById(R.id.bt_ok);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindViewHolder(viewHolder, position);
            return convertView;
        }
    }

    /**
     * Same list logic as TVAdapter, using the phone row layout and PHViewHolder.
     */
    private class PhAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public String getItem(int position) {
            return accountList == null || accountList.size() == 0 ? null : accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PHViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_phnum_choose_item_ph, parent, false);
                viewHolder = new PHViewHolder();

                viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tv_phnum = (TextView) convertView.findViewById(R.id.tv_phnum);
                viewHolder.rl_delete = (PercentRelativeLayout) convertView.findViewById(R.id.rl_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PHViewHolder) convertView.getTag();
            }

            // Listeners are bound again on every call, so a recycled row always acts on the
            // account at its current position.
            bindViewHolder(viewHolder, position);
            return convertView;
        }
    }
}
