/*
 * Shows a quick-login dialog for a device-bound account, which is either the account remembered in
 * preferences or a new one requested from the server using MD5 hashes of the device ID and Wi-Fi
 * MAC address. initView finds the views and then calls initData, which either restores the stored
 * account and a cached password hash or calls getXYAccount. The login button runs xyFastLogin,
 * which checks the password and posts the login. dealResponse then records the result, notifies
 * the launcher and the LoginStatus callback, and has saveToLocal rewrite the cached account file.
 * The static fields pwdMd5, oName, ocurentGame and ctHashMap are shared by every instance of the
 * dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.XYFastAccount;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.LRULinkedHashMap;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.utils.Utils;

public class FastLoginDialog extends BaseDialog {
    private static final String TAG = "FastLoginDialog";
    private TextView tv_account;
    private TextView tv_tips;
    private Button bt_login_guest;
    private EditText et_set_pwd;
    private static final String ACCOUNT="FAST_ACCOUNT";
    private static final String ALREADYLOGIN="alreadyLogin";
    /**
     * Gates xyFastLogin. It is true once an account has been restored or generated, and false
     * while a generation request is pending or after it fails.
     */
    private boolean mIsGenerateAccountSuccess=false;
    /**
     * MD5 of the last typed password, or the hash restored from the cache. Because it is static it
     * outlives a single dialog, and xyFastLogin sends it unchanged when the field shows the
     * placeholder dots.
     */
    private static String pwdMd5="";

    /**
     * The account name and app name restored from the cache in initData. saveToLocal compares
     * against them to decide whether the file must be rewritten.
     */
    private static String oName="";
    private static String ocurentGame="";
    /**
     * Maps an account name to a "hash_appName" string and is built with 10 as its constructor
     * argument. initData replaces it with the file contents, which may be null.
     */
    private static LRULinkedHashMap<String,String> ctHashMap=new LRULinkedHashMap<>(10);
    private TopBarLayout topBarLayout;
    private LoginStatus loginStatus;
    public FastLoginDialog(@NonNull Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus=loginStatus;

    }

    @Override
    public int getLayout() {
        return R.layout.layout_fastlogin_dialog;
    }

    @Override
    public void initView(View rooView) {
         tv_tips=(TextView)rooView.findViewById(R.id.tv_tips);
         tv_account=(TextView)rooView.findViewById(R.id.tv_account);
         et_set_pwd=(EditText)rooView.findViewById(R.id.et_set_pwd);
         bt_login_guest=(Button)rooView.findViewById(R.id.bt_login_guest);
        topBarLayout = ((TopBarLayout)rooView.findViewById(R.id.rl_title));
        topBarLayout.setTitleAndAction("快速登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }

        });
        bt_login_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xyFastLogin();
            }
        });
        // Runs last because initData writes to the views found above.
        initData();

    }

    /**
     * 先从本地取上次登陆过的用户 如果有的话 则显示，且无需再重新生成，如果无则走系统生成账户流程。
     */
    private void initData() {
        // An empty default means no account was ever saved, which sends the flow to getXYAccount.
        String account = PreferenceUitl.getInstance(mContext).getString(ACCOUNT, "");
        if(!TextUtils.isEmpty(account)){
            tv_tips.setVisibility(View.INVISIBLE);
            tv_account.setText(account);
            ctHashMap = getInfoFromLocal();
            mIsGenerateAccountSuccess=true;
            if(null!=ctHashMap&&ctHashMap.size()>0){
                if(ctHashMap.containsKey(account)){
                    // A stored value such as "abc123_MyGame" splits into ["abc123", "MyGame"]: the
                    // first part is the password hash and the second is the app name.
                    String[] temp =ctHashMap.get(account).split("_");
                    oName=account;
                    ocurentGame=temp[1];
                    pwdMd5=temp[0];
                    if(!TextUtils.isEmpty(pwdMd5)){
                        // Six dots stand in for the cached hash. xyFastLogin treats any text
                        // containing "......" as a request to reuse pwdMd5 instead of hashing the
                        // field.
                        et_set_pwd.setText("......");
                        // Moves the cursor to the end of the placeholder text.
                        et_set_pwd.setSelection(et_set_pwd.getText().toString().length());
                    }

                }
            }
        }else{
            getXYAccount();

        }
    }

    private void getXYAccount() {
        showLoadingView();
        mIsGenerateAccountSuccess=false;
        // Sends the app name plus MD5 hashes of the device ID and Wi-Fi MAC address. Both
        // callbacks hide the loading view first.
        Api.getXYAccount(Launcher.mAppName, Encrypt.encryptToMD5(
                Utils.getDeviceID(mContext)),
                Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), new Api.ApiCallback<XYFastAccount>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
                ToastUtil.show(mContext, "服务器繁忙,请稍后再试!");
                mIsGenerateAccountSuccess = false;
            }
            @Override
            public void onResponse(XYFastAccount response) {
                hideLoadingView();
                // The flag is compared ignoring case here, unlike the login check in dealResponse.
                if (null != response && response.getFlag().equalsIgnoreCase("success")) {
                    String account = response.getAccount();
                    tv_account.setText(account);
                    PreferenceUitl.getInstance(mContext).saveString(ACCOUNT,account);
                    String flag = response.getAlreadyLogin();
                    // The server's alreadyLogin value is stored as given. "1" means the account
                    // has logged in before, so the hint asks the user to enter a password rather
                    // than set one.
                    PreferenceUitl.getInstance(mContext).saveString(ALREADYLOGIN,flag);
                    if (!TextUtils.isEmpty(flag)&&flag.equals("1")) {
                        tv_tips.setVisibility(View.INVISIBLE);
                        et_set_pwd.setHint("输入密码（6~16位数字/字母）");
                    } else {
                        tv_tips.setVisibility(View.VISIBLE);
                        et_set_pwd.setHint("设置密码（6~16位数字/字母）");
                    }
                    mIsGenerateAccountSuccess=true;
                }else{
                    ToastUtil.show(mContext,"生成随机账户失败,无法快速登录,请申请账户登陆!");
                    mIsGenerateAccountSuccess=false;
                }

            }
        });
    }

    /**
     * 快速登录
     */
    private void xyFastLogin() {
        // Stops before any input check when there is no network, so nothing is hashed or sent.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络");
            return;
        }
        String pwd= et_set_pwd.getText().toString().trim();
        final String account = tv_account.getText().toString().trim();
        // Both the success flag and a non-empty account label are required. A failed generation
        // leaves the label empty or stale, and the flag catches that case.
        if(mIsGenerateAccountSuccess&&!TextUtils.isEmpty(account)){
            if(!TextUtils.isEmpty(pwd)){
                if(!pwd.contains("......")){
                    if (!Util.isPWDLegal(pwd)) {
                        ToastUtil.show(mContext, "请输入6-16位数字或字母");
                        return;
                    }
                    // Only a newly typed password replaces the shared hash.
                    pwdMd5 = Util.md5(pwd);
                }else{
                    // In the placeholder branch the text is never hashed. Only its length is
                    // checked against 6–16 ("......" itself is 6), and the cached pwdMd5 is sent.
                    if(pwd.length()>=6&&pwd.length()<=16){
                    }else{
                        ToastUtil.show(mContext, "请输入6-16位数字或字母");
                        return;
                    }
                }
                showLoadingView();
                // Sends the same device hashes as account generation, together with the account
                // and pwdMd5.
                Api.xyFastLogin(Launcher.mAppName, Encrypt.encryptToMD5(Utils.getDeviceID(mContext)),
                        Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)), account, pwdMd5, new Api.ApiCallback<BindResultInfo_SMS>() {
                            @Override
                            public void onError(Exception e) {
                                hideLoadingView();
                                ToastUtil.show(mContext, "服务器正忙，请稍后重试...");

                            }

                            @Override
                            public void onResponse(BindResultInfo_SMS response) {
                                hideLoadingView();
                                // With a null flag the loading view is hidden and nothing else
                                // happens, so the dialog stays open without a message.
                                if (null != response.getFlag()) {
                                    dealResponse(account,pwdMd5,response);
                                }
                            }
                        });
            }else{
                ToastUtil.show(mContext,"密码不能为空");
            }


        }else{
            ToastUtil.show(mContext, "快速登录账户生成失败，请注册其它账户或者联系客服人员!");
        }
    }

    private void dealResponse(String account,String pwdmd5, BindResultInfo_SMS response) {
        // The match is case-sensitive: only the exact value "success" counts as a login.
        if (response.getFlag().equals("success")) {
            // Marks the account as having logged in, the same value getXYAccount reads as "1".
            PreferenceUitl.getInstance(mContext).saveString(ALREADYLOGIN,"1");
            UserLogin.setUserNickName(response.getUserNickName());
            UserLogin.setXYAccountName(response.getXyCloudUserName());
            // 设置登陆完成后当前登陆用户的用户名
            InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
            // Hands the whole response to the launcher, together with the numeric argument 5.
            Launcher.getInstance().callNativeLogin(5, response);
            // Builds the "hash_appName" value in the format that initData splits on "_".
            String temp =pwdmd5+"_"+ Utils.getAPPName(mContext);
            saveToLocal(account,temp,Utils.getAPPName(mContext));
            if(null!=loginStatus) {
                loginStatus.onComplete(true);
            }
            // The dialog closes only after the cache write and the LoginStatus callback.
            dismiss();
            LOG.i("登陆成功！","");

        } else {
            // On failure the callback receives false and the dialog stays open for another
            // attempt.
            if(null!=loginStatus) {
                loginStatus.onComplete(false);
            }
            ToastUtil.show(mContext, "账号密码不匹配");
        }

    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent, so only the layout's own drawing shows.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog on key down, and the event still goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Writes only when something differs: the name is not cached, it is not the account loaded at
     * start, the app name differs from the loaded one, or the stored value changed. Removing the
     * entry first makes the put a fresh insertion, and then the whole map is saved to the account
     * file.
     */
    private void saveToLocal(String name, String pwd, String gamestr) {
        // the local file may not exist yet, leaving the map unset
        if (ctHashMap == null) {
            ctHashMap = new LRULinkedHashMap<>(10);
        }
        if (!ctHashMap.containsKey(name)||!name.equalsIgnoreCase(oName)||!ocurentGame.equalsIgnoreCase(gamestr)||!pwd.equals(ctHashMap.get(name))){
            if (ctHashMap.containsKey(name)) {
                ctHashMap.remove(name);
            }
            ctHashMap.put(name, pwd);
            FileUtil.saveObjectToFile(mContext,ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
        }
    }

    /**
     * Returns whatever the file helper reads back.
     */
    private LRULinkedHashMap<String,String> getInfoFromLocal() {

        LRULinkedHashMap<String,String> ctHashMap=  FileUtil.getObjectFromFile(mContext,FileUtil.ACCOUNT_FILE_NAME);
        return ctHashMap;
    }


}
