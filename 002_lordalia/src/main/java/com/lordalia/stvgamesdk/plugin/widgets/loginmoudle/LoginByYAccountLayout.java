/*
 * Shows an account-and-password login screen, checks the input, sends a hashed password to the
 * login API and, on success, stores the account in a static map that is also written to a file.
 * That saved map pre-fills the fields and feeds a drop-down list of earlier accounts, shown in a
 * PopupWindow under a divider line, with a phone or TV adapter chosen by device type. Each stored
 * value has the form "hash_appName". A saved hash is shown as the placeholder "......", and
 * xyLogin sends that hash instead of hashing again. The popup is built only after the divider's
 * first layout, and registering or deleting an account rewrites the file and reruns initData.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 功能描述：使用游戏账号登录界面
 */

public class LoginByYAccountLayout extends BaseFragmentLayout implements View.OnClickListener,YAccountRegisterLayout.OnRegisterCompleted {

    private static final String TAG = "LoginByYAccountLayout";
    private EditText etYAccountNumber;
    private EditText etYAccountPassword;
    private TextView tvYAccountForgetPassword;
    private TextView tvYAccountRegister;

    private Context mContext;
    Button btuLoginYAccount;

    private TextView bt_change_account;
    private ImageView iv_direction;
    private PopupWindow popupWindow;
    private List<String> accountList;
    private ListView listView;
    private PhAdapter phAdapter;
    private TVAdapter tvAdapter;
    /**
     * Popup width, copied from the divider line in its first global layout pass; it stays 0 until
     * then.
     */
    private int width=0;
    /**
     * Static, so it is shared by every instance; it maps account to "hash_appName" and initData
     * replaces it with the copy read from the file.
     */
    private static LRULinkedHashMap<String, String> ctHashMap=new LRULinkedHashMap<>(10);
    /**
     * Set on the first initData that finds a saved account, so oName and ocurentGame keep that
     * first most-recent entry instead of being overwritten by later reloads.
     */
    private boolean flag;
    private View line;
    /**
     * oName and ocurentGame are compared in saveToLocal to decide whether the file must be
     * rewritten; picking an entry from the list also updates ocurentGame.
     */
    private String oName;
    private String ocurentGame;
    /**
     * Dialog whose loading view covers the login request; only the three-argument constructor sets
     * it, after this(context) has already built the views.
     */
    private BaseDialog dialog;

    /**
     * Chains through the two- and three-argument constructors to the superclass, then inflates the
     * layout. initView must run before initData, because initData writes into the fields that
     * initView looks up.
     */
    public LoginByYAccountLayout(Context context) {
        this(context, null);
        mContext = context;
        View view = inflate(getContext(), R.layout.layout_login_by_y_account, null);
        addView(view);
        initView(view);
        initData();
    }

    /**
     * Delegates all view setup to the one-argument constructor and only then stores the hosting
     * dialog.
     */
    public LoginByYAccountLayout(Context context, BaseDialog dialog, boolean directShowForPhone) {
        this(context);
        this.dialog = dialog;
    }

    private void initView(View view) {
        etYAccountNumber = (EditText) view.findViewById(R.id.et_y_account_number);
        etYAccountPassword = (EditText) view.findViewById(R.id.et_y_account_password);
        tvYAccountForgetPassword = (TextView) view.findViewById(R.id.tv_y_account_forget_password);
        //游戏注册按钮
        tvYAccountRegister = (TextView) view.findViewById(R.id.tv_y_account_register);
        bt_change_account = (TextView) view.findViewById(R.id.tv_change_account);
        btuLoginYAccount = (Button) view.findViewById(R.id.btu_login_y_account);
        iv_direction=(ImageView) view.findViewById(R.id.iv_direction);
        ScoreTopBarLayout back = (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_y_account_tips);
        // The top bar's back action reports a login that did not complete to the current listener,
        // if one is registered.
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginStatusManager.getInstance().getLoginStatus()!=null) {
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(false);
                }
            }
        });
        line = view.findViewById(R.id.login_by_y_account_line1);

        bt_change_account.setOnClickListener(this);
        tvYAccountForgetPassword.setOnClickListener(this);
        tvYAccountRegister.setOnClickListener(this);
        btuLoginYAccount.setOnClickListener(this);

        final ViewTreeObserver viewTreeObserver = line.getViewTreeObserver();
        // A view's width is 0 until it has been laid out, so the popup is built in the first
        // layout callback. The listener removes itself, so the popup is built at most once here.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                line.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width=line.getWidth();
                initPopWindow();
            }
        });
    }

    /**
     * These two constructors only reach the superclass; they do not inflate the layout, so the
     * view fields stay unset.
     */
    public LoginByYAccountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginByYAccountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_account:
                showPopWindow();
                break;
            case R.id.btu_login_y_account:
                xyLogin();
                break;
            //账号注册
            case R.id.tv_y_account_register:
                // Passing this as the callback lets onRegisterCompleted save the new credentials
                // and refresh the account list.
                YAccountRegisterLayout yAccountRegisterLayout = new YAccountRegisterLayout(mContext, dialog, false);
                yAccountRegisterLayout.setRegisterCompleted(this);
                show(yAccountRegisterLayout);
                break;
            case R.id.tv_y_account_forget_password:
                //忘记密码，跳到第一步找回密码界面
                RetrievePasswordStep1Layout step1Layout = new RetrievePasswordStep1Layout(mContext);
                show(step1Layout);
                break;
        }
    }
    /**
     * 尝试登录
     */
    private void xyLogin() {
        // Checks run in order: network, empty account, empty password, account format. Each
        // failure shows a toast and returns before the loading view appears.
        if (!(NetWorkUtil.isNetworkConnected(mContext))) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            return;
        } else {
            final String account = etYAccountNumber.getText().toString().trim();
            String pwd = etYAccountPassword.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(mContext, "账号不能为空");
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show(mContext, "密码不能为空");
                return;
            } else {
                // Util decides the format; the toast text states the rule the user sees.
                if (!Util.isAccountLegal(account)) {
                    ToastUtil.show(mContext, "请输入6-20位数字或字母");
                    return;
                }
                dialog.showLoadingView();
                LOG.i("debug", "ctHashMap:" + ctHashMap.keySet());
                final String savedPwd;
                // The placeholder stands for the stored hash only when the account is already
                // saved. For example, a stored value "h1_GameA" splits into ["h1","GameA"] and
                // "h1" is sent. Typed "......" for an unsaved account is hashed like any other
                // password.
                if (pwd.equals("......") && ctHashMap.containsKey(account)) {
                    String[] temp = ctHashMap.get(account).split("_");
                    savedPwd = temp[0];
                    //用保存的MD5密码去登录，省去了再次MD5加密
                } else {
                    // A new password is hashed here, so what reaches the API and the saved map is
                    // always the Util.md5 result.
                    savedPwd = Util.md5(pwd);
                }
                InitInfo initInfo = Launcher.getInstance().getInitInfo();

                // Sends the app name, account, hash, device MAC number as a string and the fixed
                // type "common"; savedPwd is final because the callback captures it.
                Api.xyPWDLogin(Launcher.mAppName, account, savedPwd, initInfo.getVMacNum() + "", "common",
                        new Api.ApiCallback<BindResultInfo_SMS>() {
                            @Override
                            public void onError(Exception e) {
                                // On a failed request, shows a busy toast and removes the loading
                                // view so the screen can be used again.
                                e.printStackTrace();
                                ToastUtil.show(mContext, "服务器正忙，请稍后重试...");
                                dialog.hideLoadingView();
                            }
                            @Override
                            public void onResponse(BindResultInfo_SMS response) {
                                dialog.hideLoadingView();
                                // A response with a null flag only hides the loading view; nothing
                                // else happens.
                                if (response.getFlag() != null) {
                                    dealResponse(account, savedPwd, response);
                                }
                            }
                        });
            }
        }
    }
    /**
     * 处理登录返回的数据
     * @param account 账号
     * @param pwd
     * @param response
     */
    private void dealResponse(String account, String pwd, BindResultInfo_SMS response) {
        // Only the flag "success" counts as a login; any other value shows the mismatch toast. On
        // success it sets the user names, stores the auto-login name, passes the response to the
        // native login with code 5, saves the account, notifies the listener and closes the
        // screen.
        if (response.getFlag().equals("success")) {
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            UserLogin.setUserNickName(response.getUserNickName());
            InitInfo.saveAotuLoginname(mContext, account);
            Launcher.getInstance().callNativeLogin(5, response);
            // Same "hash_appName" format that initData and the list rows split on "_".
            String temp = pwd + "_" + Utils.getAPPName(mContext);
            saveToLocal(account, temp, Utils.getAPPName(mContext));
            if (LoginStatusManager.getInstance().getLoginStatus() != null) {
                LoginStatusManager.getInstance().getLoginStatus().onComplete(true);
            }
            LOG.i("登陆成功！", "");
            finish();
        } else {
            ToastUtil.show(mContext, "账号密码不匹配");
        }
    }
    /**
     * 保存账号到本地
     * @param name
     * @param pwd
     * @param gamestr
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        // Rewrites the file when the stored value differs (ignoring case), the name is not oName,
        // or the app is not ocurentGame. Removing before putting re-adds the key as a new entry;
        // initData treats the last key as the most recent one.
        LOG.i(TAG, "Register save ==== name:" + name + ",gamestr:" + gamestr);
        if (!pwd.equalsIgnoreCase(ctHashMap.get(name)) || !name.equalsIgnoreCase(oName) || !ocurentGame.equalsIgnoreCase(gamestr)) {
            ctHashMap.remove(name);
            ctHashMap.put(name, pwd);
            FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
        }
    }
    /**
     * initData treats a null result as having no saved accounts.
     */
    private LRULinkedHashMap<String, String> getInfoFromLocal() {
        return FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
    }
    /**
     * Loads the saved map, builds a newest-first list of accounts and pre-fills both fields from
     * the first entry.
     */
    private void initData() {
        ctHashMap =getInfoFromLocal();
        if (ctHashMap == null) {
            ctHashMap = new LRULinkedHashMap<>(10);
        }
        if (ctHashMap != null && ctHashMap.size() > 0) {
            String[] accountArray = ctHashMap.keySet().toArray(new String[]{});
            // Arrays.asList wraps the array as a fixed-size list, which Collections.reverse can
            // still reorder in place.
            accountList = Arrays.asList(accountArray);
            if(accountList.isEmpty()){
                if (!flag) {
                    flag = true;
                }
                iv_direction.setVisibility(View.INVISIBLE);
            }else {
                // After reversing, index 0 holds the key added last. With keys [a, b, c], "c" is
                // shown.
                Collections.reverse(accountList);
                if (!StringUtils.isEmpty(accountList.get(0))) {
                    String[] temp = ctHashMap.get(accountList.get(0)).split("_");
                    String pwd = temp[0];
                    if (!flag) {
                        oName = accountList.get(0);
                        // temp[1] is only the part up to the next "_", so an app name containing
                        // "_" is cut at that point.
                        ocurentGame = temp[1];
                        flag = true;
                    }
                    String currentName = accountList.get(0);
                    String curentGame = temp[1];
                    etYAccountNumber.setText(currentName);
                    etYAccountNumber.setSelection(currentName.length());
                    if (!TextUtils.isEmpty(pwd)) {
                        // The hash itself is never put in the field; the placeholder is what
                        // xyLogin checks for in order to reuse it.
                        etYAccountPassword.setText("......");
                        etYAccountPassword.setSelection(etYAccountPassword.getText().toString().length());
                    }
                    LOG.e(TAG, " --- initDate --- currentName:" + currentName + ",curentGame:" + curentGame);
                }
                bt_change_account.setVisibility(View.VISIBLE);
                iv_direction.setVisibility(View.VISIBLE);
            }
        } else {
            // With nothing saved, the list is dropped and the switch-account controls are hidden,
            // so showPopWindow only shows its "no accounts" toast.
            if(accountList!=null&&!accountList.isEmpty()) {
                accountList = null;
            }
            bt_change_account.setVisibility(View.INVISIBLE);
            iv_direction.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the list and popup once, guarded by the null check. It reruns initData first, so
     * accountList is current when the adapter first reads it.
     */
    private void initPopWindow(){
        LOG.e(TAG,  " --- Register initPopWindow  1 ---");
        if (popupWindow== null||listView==null) {
            LOG.e(TAG,  " --- Register initPopWindow  2 ---");
            initData();
            listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(Color.parseColor("#999999")));
            listView.setDividerHeight(1);
            listView.setBackgroundColor(Color.parseColor("#999999"));
            listView.setPadding(1, 1, 1, 1);
            listView.setItemsCanFocus(true);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            // Phones get rows that are tapped directly; other devices get TV rows with separate
            // focusable OK and delete buttons.
            if (DensityUtil.isPhone(mContext)){
                phAdapter=new PhAdapter();
                listView.setAdapter(phAdapter);
            }else{
                tvAdapter=new TVAdapter();
                listView.setAdapter(tvAdapter);
            }
            // Picking a row fills in the account and shows the placeholder, or clears the password
            // field when the stored hash part is empty, then closes the list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LOG.i(TAG," Register onItemClick position:"+position);
                    String account = accountList.get(position);
                    if (!TextUtils.isEmpty(account)) {
                        String[] temp = ctHashMap.get(account).split("_");
                        String pwd = temp[0];
                        ocurentGame = temp[1];
                        etYAccountNumber.setText(account);
                        if (!TextUtils.isEmpty(pwd)) {
                            etYAccountPassword.setText("......");
                        }else {
                            etYAccountPassword.setText("");
                        }
                        hidePopWindow();
                    }
                }
            });
            // The popup is as wide as the divider and focusable, so it takes key focus. The
            // transparent background together with outside-touchable lets a touch outside close
            // it.
            popupWindow=new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.windowAnimal);
        }
    }

    /**
     * Shows the list only when accounts exist and the popup is not already open. Below API 24 it
     * drops down under the divider; from 24 on, its top-left corner is placed at the divider's
     * on-screen position.
     */
    private void showPopWindow(){
        if (accountList!=null&&accountList.size()>0){
            if (popupWindow!=null&&!popupWindow.isShowing()){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    LOG.i(TAG,"Build.VERSION.SDK_INT < 24");
                    popupWindow.showAsDropDown(line);
                } else {
                    int[] location = new int[2];
                    line.getLocationOnScreen(location);
                    popupWindow.showAtLocation(line, Gravity.NO_GRAVITY, location[0], location[1]);
                }
                if (listView!=null) {
                    // Giving the list focus lets a remote or D-pad move through the rows right
                    // away.
                    listView.requestFocus();
                }
            }
        }else{
            ToastUtil.show(mContext,"您目前暂无其他账号");
        }
    }

    private void hidePopWindow(){
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Only logs; focus handling is left to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LOG.e(TAG," ---  onWindowFocusChange  ---");
    }



    /**
     * Stores the password string it receives as the first part of the value, then reruns initData
     * so the new account appears and is pre-filled.
     */
    @Override
    public void onRegisterCompleted(String userName, String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            String temp = password + "_" + Utils.getAPPName(mContext);
            saveToLocal(userName, temp, Utils.getAPPName(mContext));
            initData();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // On non-phone devices, moving down from the password field goes straight to the login
        // button.
        if (!DensityUtil.isPhone(getContext())) {
            etYAccountPassword.setNextFocusDownId(btuLoginYAccount.getId());
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    /**
     * TV rows come from layout_phnum_choose_item; the ViewHolder kept in the view's tag spares
     * repeated findViewById calls when a row view is reused.
     */
    private class TVAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Both adapters read the accountList field on each call, so they see the new list that
            // initData builds after a deletion.
            return accountList==null?0:accountList.size();
        }

        @Override
        public String getItem(int position) {
            return (accountList != null && (accountList.size()!=0) ) ? accountList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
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
            bindViewHolder(viewHolder,position);
            return convertView;
        }
    }

    /**
     * Phone rows come from layout_phnum_choose_item_ph; choosing an account is handled by the
     * list's item click, and the row itself only wires up delete.
     */
    private class PhAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return accountList==null?0:accountList.size();
        }

        @Override
        public String getItem(int position) {
            return (accountList != null && (accountList.size()!=0) ) ? accountList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PHViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_phnum_choose_item_ph, parent, false);
                viewHolder = new PHViewHolder();
                viewHolder.tv_gamename = (TextView) convertView.findViewById(R.id.tv_gamename);
                viewHolder.tv_phnum = (TextView) convertView.findViewById(R.id.tv_phnum);
                viewHolder.rl_delete = (PercentRelativeLayout)convertView.findViewById(R.id.rl_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PHViewHolder) convertView.getTag();
            }
            bindViewHolder(viewHolder,position);
            return convertView;
        }
    }

    /**
     * Shows the account and the app name from the stored value as its most recent login, and binds
     * delete to phAdapter.
     */
    private void bindViewHolder(final PHViewHolder viewHolder,int position){
        final String account = accountList.get(position);
        if (!TextUtils.isEmpty(account)) {
            String[] temp = ctHashMap.get(account).split("_");
            String curentGame = temp[1];
            viewHolder.tv_phnum.setText(account);
            viewHolder.tv_gamename.setText(String.format("最近登陆 : %s", curentGame));
            viewHolder.rl_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(account,phAdapter);
                }
            });
        }
    }

    /**
     * The OK button repeats the list item-click logic, because focusable buttons on TV rows
     * receive the key press instead of the row. Delete is bound to tvAdapter.
     */
    private void bindViewHolder(final ViewHolder viewHolder,int position){
        final String account = accountList.get(position);
        if (!TextUtils.isEmpty(account)) {
            String[] temp = ctHashMap.get(account).split("_");
            final String curentGame = temp[1];

            viewHolder.tv_phnum.setText(account);
            viewHolder.bt_ok.setFocusable(true);
            viewHolder.bt_delete.setFocusable(true);
            viewHolder.tv_gamename.setText(curentGame);
            viewHolder.bt_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the account, shows the placeholder or empties the password field,
                    // records the app name and closes the list.
                    etYAccountNumber.setText(account);
                    String[] temp = ctHashMap.get(account).split("_");
                    String pwd = temp[0];
                    ocurentGame = temp[1];
                    if (!pwd.isEmpty()) {
                        etYAccountPassword.setText("......");
                    }else {
                        etYAccountPassword.setText("");
                    }
                    hidePopWindow();
                }
            });
            viewHolder.bt_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfirm(account,tvAdapter);
                }
            });
        }
    }

    /**
     * Nothing is removed until the positive button is pressed. It then clears both fields, removes
     * and rewrites the saved map, rebuilds the list, refreshes the given adapter and closes the
     * popup once no accounts remain.
     */
    private void deleteConfirm(final String phnum, final BaseAdapter adapter){
        final MyAlertDialog alertDialog=MyAlertDialog.getInstance(mContext);
        alertDialog.setAlertMes("您确定要删除账号"+phnum+" 吗？");
        alertDialog.setPositiveButton(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etYAccountPassword.setText("");
                        etYAccountNumber.setText("");
                        deleteFromLocal(phnum);
                        initData();
                        adapter.notifyDataSetChanged();
                        if(accountList==null||accountList.size()<=0){
                            hidePopWindow();
                        }
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Removes the account and writes the whole map back to the same file that initData reads.
     */
    private void deleteFromLocal(String name) {
        ctHashMap.remove(name);
        FileUtil.saveObjectToFile(mContext,ctHashMap, FileUtil.ACCOUNT_FILE_NAME);

    }

    /**
     * The account field gets focus first when the screen is shown.
     */
    @Override
    public View getFirstFocusView() {
        return etYAccountNumber;
    }

    /**
     * Returns true only for a left move from the account field, password field or login button.
     */
    @Override
    public boolean needNextFocusView(View focused, int direction) {
        return direction==View.FOCUS_LEFT && (focused==etYAccountNumber || focused == etYAccountPassword || focused==btuLoginYAccount);
    }

    /**
     * Holds the phone row's views; rl_delete is the tap area that deletes the entry.
     */
    private class PHViewHolder{
        private TextView tv_phnum;
        private TextView tv_gamename;
        private PercentRelativeLayout rl_delete;
    }

    /**
     * Holds the TV row's views, including focusable OK and delete buttons for remote control.
     */
    private class ViewHolder{
        private TextView tv_phnum;
        private TextView tv_gamename;
        private Button bt_delete;
        private Button bt_ok;
    }
}
