/*
 * Shows a dialog where a user signs in with an account name and password, and offers a list of
 * accounts saved on the device. Saved accounts live in a static map that is loaded from a file
 * each time the dialog is shown and written back after a successful login, a registration or a
 * deletion. Each map value holds the password hash and a game name joined by an underscore.
 * Picking a saved account fills the password field with a "......" placeholder, and the login step
 * swaps that placeholder for the stored hash. Window focus builds the account popup and its
 * adapter once per showing, and the dismiss listener clears the popup so the next showing builds
 * it again.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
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
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 小y账号登录
 */
public class LoginByGuestWindow extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener, RegisterDialog.RegisterListener {


	private static final String TAG = "LoginByGuestWindow";

	private View rootView;
	private Button bt_fast_login, bt_forget_pwd, bt_register, bt_login_xy;

	/**
	 * Static, so every instance of the dialog shares it. It holds the map's keys in reverse order,
	 * so index 0 is the account that fills the form, and the list positions match the adapter
	 * rows. It is set to null when the loaded map is empty, and both adapters read that as zero
	 * rows.
	 */
	private static List<String> accountList = new ArrayList<>();
	private ListView listView;
	private PopupWindow popupWindow;
	private LoginStatus loginStatus;
	private ImageView iv_direction;
	private PercentLinearLayout percentLinearLayout2;
	private TopBarLayout topBarLayout;
	private EditText et_account, et_pwd;
	private TextView bt_change_account;
	private TVAdater tvAdater;
	private RegisterDialog registerDialog;
	private PhAdater phAdater;

	private static final String TAG_TEXT = "TEXT";
	private FindPWDDialog findPWDDialog;
	/**
	 * Static, and initData replaces it with the object read from the account file. Keys are
	 * account names and values look like "hash_game"; for example, hash h and game G give "h_G",
	 * and an empty saved password gives "_G".
	 */
	private static LRULinkedHashMap<String, String> ctHashMap = new LRULinkedHashMap<>(10);
	
	/**
	 * Exposes the same shared map instance that this dialog reads and changes, so changes made by
	 * any holder are seen here.
	 */
	public static LRULinkedHashMap<String, String> getCtHashMap() {
		return ctHashMap;
	}

	private FastLoginDialog fastLoginDialog;
	/**
	 * Static guard that captures oName and ocurentGame only while it is false. After the first
	 * capture it stays true for every later instance.
	 */
	private static boolean flag = false;
	/**
	 * The first account seen while flag was false. saveToLocal compares against it together with
	 * ocurentGame.
	 */
	private String oName;

	/**
	 * The game recorded for the account that was last filled into the form, taken from the part of
	 * the stored value after the underscore.
	 */
	private String ocurentGame;

	/**
	 * The constructor only keeps the references. Views are looked up later in initView, and
	 * loginStatus may be null, which is why every callback checks it first.
	 */
	protected LoginByGuestWindow(Context context, View rootView, LoginStatus loginStatus) {
		super(context);
		this.rootView = rootView;
		this.loginStatus = loginStatus;
	}

	@Override
	public int getLayout() {
		return R.layout.layout_login_guest_new;
	}

	@Override
	public void initView(View rooView) {
		percentLinearLayout2 = (PercentLinearLayout) rooView.findViewById(R.id.percentLinearLayout2);
		bt_change_account = (TextView) rooView.findViewById(R.id.bt_change_account);
		bt_change_account.setTag(TAG_TEXT);
		bt_change_account.setClickable(true);
		bt_change_account.setFocusable(true);
		bt_change_account.setOnClickListener(this);
		// The text-style controls are tagged TAG_TEXT and change colour on focus, so a remote or
		// d-pad user can see which control is selected.
		bt_change_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bt_change_account.setTextColor(Color.parseColor("#6fb538"));
				} else {
					bt_change_account.setTextColor(Color.parseColor("#999999"));
				}
			}
		});

		bt_forget_pwd = (Button) rooView.findViewById(R.id.bt_forget_pwd);
		bt_forget_pwd.setTag(TAG_TEXT);
		bt_forget_pwd.setFocusable(true);
		bt_forget_pwd.setOnClickListener(this);
		bt_forget_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bt_forget_pwd.setTextColor(Color.parseColor("#6fb538"));
				} else {
					bt_forget_pwd.setTextColor(Color.parseColor("#999999"));
				}
			}
		});

		iv_direction = (ImageView) rooView.findViewById(R.id.iv_direction);
		et_account = (EditText) rooView.findViewById(R.id.et_account);
		et_pwd = (EditText) rooView.findViewById(R.id.et_pwd);
		
		// Clearing the account field also clears the password, so the "......" placeholder never
		// remains for a different account.
		et_account.addTextChangedListener(new AccountWatcher());


		bt_login_xy = (Button) rooView.findViewById(R.id.bt_login_xy);
		bt_login_xy.setOnClickListener(this);

		bt_register = (Button) rooView.findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		bt_register.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bt_register.setTextColor(Color.parseColor("#ffffff"));
				} else {
					bt_register.setTextColor(Color.parseColor("#999999"));
				}
			}
		});

		bt_fast_login = (Button) rooView.findViewById(R.id.bt_fast_login);
		bt_fast_login.setOnClickListener(this);
		bt_fast_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bt_fast_login.setTextColor(Color.parseColor("#ffffff"));
				} else {
					bt_fast_login.setTextColor(Color.parseColor("#999999"));
				}
			}
		});

		// Explicit focus targets let d-pad navigation leave the login button toward fast login or
		// forgot-password.
		bt_login_xy.setNextFocusDownId(bt_fast_login.getId());
		bt_login_xy.setNextFocusLeftId(bt_fast_login.getId());
		bt_login_xy.setNextFocusRightId(bt_forget_pwd.getId());

		topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
		topBarLayout.setTitleAndAction("小y账号登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//监听显示事件
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Data is reloaded on every show, not once in initView, so accounts added or
				// deleted while the dialog was hidden appear here.
				onUMEventStart();
				initData();
				// On non-phone devices, when both fields are already filled from saved data, focus
				// moves to the login button so a single confirm press signs in.
				if (!DensityUtil.isPhone(mContext)) {

					String account = et_account.getText().toString().trim();
					String pwd = et_pwd.getText().toString().trim();
					if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
						bt_login_xy.requestFocus();
					}
				}
			}
		});
		//监听弹窗事件
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Nulling the popup makes initPopWindow rebuild it, and reload the data, the next
				// time the window gains focus.
				popupWindow = null;
				onUMEventEnd();
			}
		});
	}

	private void initData() {
		// The result may be null, for example when nothing has been saved, and the null check
		// below handles that.
		ctHashMap = getInfoFromLocal();

		if (ctHashMap != null && ctHashMap.size() > 0) {
			// The keys are copied into an array, and Arrays.asList gives a fixed-size list.
			// Collections.reverse below can still reorder it, so the key that comes last in the
			// map's iteration order becomes index 0.
			String[] str = ctHashMap.keySet().toArray(new String[0]);
			accountList = Arrays.asList(str);
			if (accountList.isEmpty()) {
				if (!flag) {
					flag = true;
				}

				iv_direction.setVisibility(View.INVISIBLE);
			} else {
				Collections.reverse(accountList);
				if (!StringUtils.isEmpty(accountList.get(0))) {
					// The value is split on "_", so "h_G" gives the saved hash "h" at index 0 and
					// the game "G" at index 1.
					String temp[] = ctHashMap.get(accountList.get(0)).split("_");
					/*
					 * temp[0]：保存的密码，未设置密码时为空
					 * temp[1]：当前账号登陆的游戏
					 */
					String pwd = temp[0];
					if (!flag) {
						oName = accountList.get(0);
						ocurentGame = temp[1];

						flag = true;
					}

					String currentName = accountList.get(0); //取出第一个账号数据
					String curentGame = temp[1];

					et_account.setText(currentName);
					if (!TextUtils.isEmpty(pwd)) {
						// The real hash is never shown. The placeholder tells xyLogin to use the
						// stored hash in its place, and the cursor is moved to the end of it.
						et_pwd.setText("......");
						et_pwd.setSelection(et_pwd.getText().toString().length());
					}
					LOG.e(TAG, " --- initDate --- currentName:" + currentName + ",curentGame:"
							+ curentGame);
				}


				bt_change_account.setVisibility(View.VISIBLE);
				iv_direction.setVisibility(View.VISIBLE);
			}
		} else {
			// An empty or missing map hides the account switcher and arrow, and it nulls the
			// shared list so the adapters report zero rows.
			if (accountList != null && !accountList.isEmpty()) {
				accountList = null;
			}
			bt_change_account.setVisibility(View.INVISIBLE);
			iv_direction.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public int getBackGroundColor() {
		// A fully transparent colour, so this dialog paints no backdrop of its own.
		return Color.parseColor("#00000000");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_change_account: //更换账号
			showPopWindow();
			break;
		case R.id.bt_login_xy://登录
			xyLogin();
			break;
		case R.id.bt_forget_pwd://忘记密码
			showFindPWDDialog();
			break;
		case R.id.bt_fast_login: //快速登录
			showFastLoginDialog();
			break;
		case R.id.bt_register: //注册
			UMEvent.onEvent(mContext, "GUEST_LOGIN_guest_btn_clicked");
			showRegisterDialog();
			break;
		}
	}

	/**
	 *
	 * 初始化【忘记密码】视图
	 */
	private void showFindPWDDialog() {
			// A new dialog is built only when none is showing, so repeated clicks do not stack
			// copies. Each new showing gets a fresh instance.
			if (findPWDDialog == null || !findPWDDialog.isShowing()) {
				findPWDDialog = new FindPWDDialog(mContext);
				findPWDDialog.show();
			}
	}
	/**
	 *
	 * 初始化【注册】视图
	 */
	private void showRegisterDialog() {

			if (registerDialog == null || !registerDialog.isShowing()) {

				// This dialog registers itself as the listener, so a completed registration calls
				// onRegisterCompeled and the new account appears in the saved list.
				registerDialog = new RegisterDialog(mContext);
				registerDialog.setRegisterListener(this);
				registerDialog.show();
			}
	}
	/**
	 *
	 * 初始化【快速登录】视图
	 */
	private void showFastLoginDialog() {

			if (!NetWorkUtil.isNetworkConnected(mContext)) {
				ToastUtil.show(mContext, "网络异常,请检查网络");
				return;
			}

			if (fastLoginDialog == null || !fastLoginDialog.isShowing()) {
				fastLoginDialog = new FastLoginDialog(mContext, new LoginStatus() {

					@Override
					public void onComplete(boolean isSuccess) {

						// A failed fast login leaves this dialog open. A success is forwarded to
						// the caller and then closes it.
						if (isSuccess) {
							if (loginStatus != null) {
								loginStatus.onComplete(isSuccess);
							}
							dismiss();
						}
					}
				});
				fastLoginDialog.show();
			}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus counts, and only the btn_guest_login id sends an analytics event.
		// Every other id falls through to the empty default.
		if (hasFocus) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_guest_login:
				UMEvent.onEvent(mContext, "GUEST_LOGIN_guest_btn_selected");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 小y账号登陆
	 */
	private void xyLogin() {
		// Checks run in this order: network, empty account, empty password, then the account
		// format. Each failure shows a toast and returns before the loading view appears.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			ToastUtil.show(mContext, "网络异常,请检查网络");
			return;
		}
		final String account = et_account.getText().toString().trim();
		final String pwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(mContext, "账号不能为空");
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(mContext, "密码不能为空");
			return;

		} else if (!Util.isAccountLegal(account)) {
			ToastUtil.show(mContext, "请输入6-20位数字或字母");
			return;
		}

		showLoadingView();

		LOG.i("renbj", "ctHashMap:" + ctHashMap.keySet().toString());
		String pwdMd5;
		// "......" with a known account means the field holds the placeholder, so the saved hash
		// is sent as it is. Any other text is hashed with MD5 first. If the account is not in the
		// map, the placeholder text itself is hashed.
		if (pwd.contains("......") && ctHashMap.containsKey(account)) {
			String str = ctHashMap.get(account);
			pwdMd5 =  str.split("_")[0];
		} else {
			pwdMd5 = Util.md5(pwd);
		}
		// The hash is copied into a final local so that the anonymous callback can capture it.
		final String finalPwdMd5= pwdMd5;
		final InitInfo initInfo = Launcher.getInstance().getInitInfo();
		Api.xyPWDLogin(Launcher.mAppName, account, pwdMd5, initInfo.getVMacNum() + "", "common",
				new Api.ApiCallback<BindResultInfo_SMS>() {
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						if (loginStatus != null) {
							loginStatus.onComplete(false);
						}
						hideLoadingView();
						ToastUtil.show(mContext, "服务器正忙，请稍后重试...");
					}
					@Override
					public void onResponse(BindResultInfo_SMS response) {
						hideLoadingView();
						// A response with a null flag only hides the loading view. Nothing is
						// reported to loginStatus and no toast appears.
						if (response.getFlag() != null) {
							dealResponse(account, finalPwdMd5, response);
						}
					}
				});
	}

	private void dealResponse(String account, String pwd, BindResultInfo_SMS response) {
		// Any flag other than "success" is treated as wrong credentials. The caller is told false
		// and the dialog stays open.
		if (response.getFlag().equals("success")) {
			UserLogin.setXYAccountName(response.getXyCloudUserName());
			UserLogin.setUserNickName(response.getUserNickName());
			InitInfo.saveAotuLoginname(mContext, account);
			// The response is passed to the native login with type code 5. loginStatus is notified
			// before the account is saved and the dialog closes.
			Launcher.getInstance().callNativeLogin(5, response);
			if (loginStatus != null) {
				loginStatus.onComplete(true);
			}
			// The entry is stored as "hash_appName", the format every split("_") in this class
			// expects.
			String temp = pwd + "_" + Utils.getAPPName(mContext);
			saveToLocal(account, temp, Utils.getAPPName(mContext));
			dismiss();
			LOG.i("登陆成功！", "");

		} else {
			if (loginStatus != null) {
				loginStatus.onComplete(false);
			}
			ToastUtil.show(mContext, "账号密码不匹配");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		dismiss();

	}

	@Override
	public void onRegisterCompeled(String account, String pwd) {
		// Nothing is saved unless both values are present. The password is stored as received,
		// joined with the app name, and initData then reloads so the new account fills the form.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			return;
		}
		String temp = pwd + "_" + Utils.getAPPName(mContext);
		saveToLocal(account, temp, Utils.getAPPName(mContext));
		initData();
	}

	private void initPopWindow() {

		LOG.e(TAG, " --- Register initPopWindow  1 ---");
		// Runs on every window focus change, but it builds only when the popup or list is missing.
		// The width comes from percentLinearLayout2, which has been laid out by the time the
		// window has focus.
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
			// Phones get the row layout with a delete area, while other devices get the layout
			// with separate confirm and delete buttons.
			if (DensityUtil.isPhone(mContext)) {
				phAdater = new PhAdater();
				listView.setAdapter(phAdater);
			} else {
				tvAdater = new TVAdater();
				listView.setAdapter(tvAdater);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					LOG.i(TAG, " Register onItemClick position:" + position);
					// Position indexes the shared accountList, which matches the adapter rows
					// because both read the same list.
					String account = accountList.get(position);

					if (!TextUtils.isEmpty(account)) {
						/*
						 * temp[0]：保存的密码，未设置密码时为空
						 * temp[1]：该账号登录的游戏
						 */
						String pwd = null;
						String temp[] = (ctHashMap.get(account)).split("_");
						pwd = temp[0];
						ocurentGame = temp [1];
						et_account.setText(account);

						if (!TextUtils.isEmpty(pwd)) {
							et_pwd.setText("......");
						} else {
							et_pwd.setText("");
						}
						hidePopWindow();
					}

				}

			});
			int width = percentLinearLayout2.getWidth();
			// The final true makes the popup focusable, so the list inside it can take d-pad
			// focus.
			popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.windowAnimal);
		}
	}

	private class TVAdater extends BaseAdapter {

		@Override
		public int getCount() {
			// Both adapters read the shared static list directly and hold no copy, so initData
			// followed by notifyDataSetChanged is enough to refresh them.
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

	private void showPopWindow() {


		// Nothing opens while the list is empty; a toast says there are no other accounts. The
		// popup must already have been built by initPopWindow, or the click does nothing.
		if (accountList != null && accountList.size() > 0 ) {
			if (popupWindow != null && !popupWindow.isShowing()) {

			    /*
	             SDK 24 以下直接显示在输入框下方；
	             SDK 24 及以上按输入框在屏幕上的坐标显示在其正下方。
	            */
                if (Build.VERSION.SDK_INT < 24) {
                    LOG.i(TAG, "Build.VERSION.SDK_INT < 24");
                    popupWindow.showAsDropDown(et_account);
                }else {
                    int[] location = new int[2];
                    et_account.getLocationOnScreen(location); //获取依赖点坐标
                    popupWindow.showAtLocation(et_account,0,
							 0,
							(location[1] + et_account.getHeight()/*到达和改输入框正下方*/));
                }

				// Focus is moved into the list so remote users can choose a row right away.
				if (listView != null) {
					listView.requestFocus();
				}

			}
		} else {
			ToastUtil.show(mContext, "您目前暂无其他账号");
		}

	}

	private void hidePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}

	private class PhAdater extends BaseAdapter {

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
				viewHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.rl_root);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PHViewHolder) convertView.getTag();
			}

			bindViewHolder(viewHolder, position);
			return convertView;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The popup is built here, after layout, because the width it uses is only known once the
		// views have been measured.
		super.onWindowFocusChanged(hasFocus);
		LOG.e(TAG, " ---  onWindowFocusChange  ---");

		initPopWindow();

	}

	private void bindViewHolder(ViewHolder viewHolder, int position) {
		// Binds a row for non-phone devices. The confirm button fills the form the same way a list
		// item click does, and delete asks for confirmation through tvAdater.
		final String account = accountList.get(position);
		if (!TextUtils.isEmpty(account)) {
			String curentGame = "";
			String temp[] = ctHashMap.get(account).split("_");
			curentGame = temp[1];

			viewHolder.tv_phnum.setText(account);
			viewHolder.bt_ok.setFocusable(true);
			viewHolder.bt_delete.setFocusable(true);
			viewHolder.tv_gamename.setText(curentGame);
			viewHolder.bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et_account.setText(account);
					String pwd;
					// The stored value is split again at click time, so the row uses the map's
					// current value for that account.
					String temp[] = ctHashMap.get(account).split("_");
					pwd = temp[0];
					ocurentGame = temp[1];
					if (!TextUtils.isEmpty(pwd)) {
						et_pwd.setText("......");

					} else {
						et_pwd.setText("");
					}
					hidePopWindow();

				}
			});
			viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteConfirm(account, tvAdater);
				}
			});
		}
	}

	private void bindViewHolder(PHViewHolder viewHolder, int position) {
		// Binds a phone row. It shows the last game with a prefix, and only the delete area has
		// its own listener, so selecting the row goes through the list's item click.
		final String account = accountList.get(position);
		if (!TextUtils.isEmpty(account)) {
			String curentGame = "";
			String temp[] = ctHashMap.get(account).split("_");
			curentGame = temp[1];

			viewHolder.tv_phnum.setText(account);
			viewHolder.tv_gamename.setText("最近登陆 : " + curentGame);
			viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteConfirm(account, phAdater);
				}
			});

		}
	}

	/**
	 * Confirming removes the account, saves the file, reloads the shared map and list, and
	 * refreshes the given adapter. The popup closes once no accounts remain.
	 */
	private void deleteConfirm(final String phnum, final BaseAdapter adapter) {
		final MyAlertDialog alertDialog = MyAlertDialog.getInstance(mContext);
		alertDialog.setAlertMes("您确定要删除账号" + phnum + " 吗？");
		alertDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFromLocal(phnum);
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

	private class ViewHolder {
		private Button bt_delete, bt_ok;
		private TextView tv_phnum, tv_gamename;
	}

	private class PHViewHolder {
		private TextView tv_phnum, tv_gamename;
		private PercentRelativeLayout rl_delete;
		private PercentRelativeLayout rl_root;
	}

	/**
	 * 增加游戏名来区分设备中历史账号的登录来源
	 * @param name 	登录账号
	 * @param pwd 	账号密码
	 * @param gamestr 游戏名
	 */
	private void saveToLocal(String name, String pwd, String gamestr) {
		LOG.i(TAG, "Register save ==== name:" + name + ",gamestr:" + gamestr);

		/*
		 * 如果账号不存在历史记录中再存储账号信息:
		 * 1、不存在且是新建账号，可以存  新建账号信息
		 * 2、不存在且是切换账号，可以存  修改账号信息
		 * 3、存在且是切换账号之后登陆，可以存  新登录账号信息
		 * 4、存储的密码有变化，可以存  新密码信息
		 * 5、其他不存储
		 */
		if (!ctHashMap.containsKey(name) || !pwd.equals(ctHashMap.get(name)) || !(name.equalsIgnoreCase(oName) && ocurentGame.equalsIgnoreCase(gamestr))) {
			if (ctHashMap.containsKey(name)) {
				ctHashMap.remove(name);
			}
			ctHashMap.put(name, pwd);
			// The whole map is written to the account file, which is the same file
			// getInfoFromLocal reads on each show.
			FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
		}
	}

	private LRULinkedHashMap<String, String> getInfoFromLocal() {
		return FileUtil.getObjectFromFile(mContext, FileUtil.ACCOUNT_FILE_NAME);
	}

	/**
	 * 删除账号
	 */
	private void deleteFromLocal(String name) {
		// A missing name still rewrites the file with the current map.
		if (ctHashMap.containsKey(name)) {
			ctHashMap.remove(name);
		}

		FileUtil.saveObjectToFile(mContext, ctHashMap, FileUtil.ACCOUNT_FILE_NAME);
	}

	private class AccountWatcher implements TextWatcher {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field again instead of using the Editable argument. Both give the same
			// text after the change.
			String currentAccount = et_account.getText().toString().trim();
			if (TextUtils.isEmpty(currentAccount)) {
				et_pwd.setText("");
			}
		}

	}


}
