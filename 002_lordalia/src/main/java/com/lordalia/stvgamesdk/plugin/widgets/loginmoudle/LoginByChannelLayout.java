/*
 * A login page that shows a title bar with a back action and a single login button. Back reports
 * an unfinished login (onComplete(false)) to LoginStatusManager's status, and the button forwards
 * to a LoginClickListener set by the caller. Pressing left from the button triggers the
 * OnNextFocusViewListener path in BaseFragmentLayout.focusSearch.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class LoginByChannelLayout extends BaseFragmentLayout implements View.OnClickListener {
    private static final String TAG = "LoginByChannelLayout";
    private Context mContext;
    private Button go_login;

    /**
     * Only this constructor inflates the content. The attribute constructors build an empty page
     * in which go_login stays null.
     */
    public LoginByChannelLayout(Context context) {
        this(context, null);
        this.mContext = context;
        View view = View.inflate(getContext(), R.layout.layout_login_by_y_channel, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {

        ScoreTopBarLayout back = (ScoreTopBarLayout) view.findViewById(R.id.tv_login_by_y_channel_tips);
        // The title is empty. The report is skipped when no login status is registered.
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginStatusManager.getInstance().getLoginStatus() != null) {
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(false);
                }

            }
        });
        go_login = (Button) view.findViewById(R.id.go_login);
        go_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until setLoginClickListener has been called.
                if (loginClickListener != null) {
                    loginClickListener.onLoginClick();
                }
            }
        });
    }

    public LoginByChannelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginByChannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public View getFirstFocusView() {
        return go_login;
    }

    @Override
    public boolean needNextFocusView(View focused, int direction) {
        return direction == View.FOCUS_LEFT
                && focused == go_login;
    }


    private LoginClickListener loginClickListener;

    public void setLoginClickListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    public interface LoginClickListener {

        void onLoginClick();

    }
}
