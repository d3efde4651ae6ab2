/*
 * Runs a portrait dialog for turning score points into Y coins, with an option grid, a confirm
 * message and a reward animation sharing one layout and switched by switchView. Each show asks the
 * ExchangePresenter for the option list and Y-coin total. A grid click stores the option in
 * selectedExchange and opens the confirm panel; OK then either closes the dialog when the known
 * score is too low or requests the exchange. Success raises isRefreshYCoin, reloads score and
 * list, animates the gained amount and returns to the grid. The count, message and animation
 * panels get matching rounded backgrounds, and every dismissal fires OnExchangeCompleteListener.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.bean.Exchange;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.contract.ExchangeContract;
import com.lordalia.stvgamesdk.plugin.scoremoudle.presenter.ExchangePresenter;
import com.lordalia.stvgamesdk.plugin.ui.adapter.ExchangeAdapter;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import java.util.List;

public class ExchangeWindowPortrait extends BaseMvpDialog<ExchangeContract.View, ExchangePresenter> implements ExchangeContract.View {

    private static final String TAG = "ExchangeWindow";
    private FocusGridView gv_exchange;
    private List<Exchange> exchanges;
    private Exchange selectedExchange;
    private PercentRelativeLayout ll_exchange_message;
    private ExchangeAdapter adapter;
    private Button btn_ok, btn_cancle;
    private TextView tv_exchange_desc;
    private PercentRelativeLayout rl_animation;
    private View rotatetion_view;
    private TextView exchangePoints;
    /**
     * -1 means no score has been received yet. scoreNotEnough then reports enough for every
     * option, so OK always requests the exchange until a real score is set.
     */
    private int totalScore = -1;//总积分，int型
    private TextView tv_total_ycoin;
    private GradientDrawable messageBg;
    private ScoreTopBarLayout score_top_bar;
    private OnExchangeCompleteListener onExchangeCompleteListener;
    private TextView tv_title;
    /**
     * Raised just before the post-exchange list reload so that load skips the grid; every list
     * callback lowers it again.
     */
    private boolean isRefreshYCoin;//若 isRefreshYCoin = true ，代表已经兑换Y币成功
    private PercentLinearLayout left_menu;
    private PercentLinearLayout exchange_content;
    private PercentLinearLayout y_coin_count;

    @Override
    protected ExchangePresenter createPresenter() {
        // This window is handed to the presenter as its view, and all request results return
        // through the ExchangeContract.View callbacks at the end of the class.
        return new ExchangePresenter(this);
    }

    public ExchangeWindowPortrait(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_exchange_protrait;
    }


    @Override
    public void initView(View rooView) {

        // The adapter and grid are created before the show listener is registered, so a list
        // result always finds them ready.
        initGV(rooView);
        rotatetion_view = rooView.findViewById(R.id.rotatetion_view);
        // The rotation view is enlarged to 1.5 times on both axes; it is the view that spins after
        // a successful exchange.
        rotatetion_view.setScaleX(1.5f);
        rotatetion_view.setScaleY(1.5f);
        score_top_bar = (ScoreTopBarLayout) rooView.findViewById(R.id.score_top_bar);
        score_top_bar.setTitleAndAction("兑换y币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeWindowPortrait.this.onBackPressed();
            }
        });
        tv_title = (TextView) rooView.findViewById(R.id.tv_title_count);
        tv_exchange_desc = (TextView) rooView.findViewById(R.id.tv_exchange_desc);
        tv_total_ycoin = (TextView) rooView.findViewById(R.id.tv_total_ycoin);
        exchangePoints = (TextView) rooView.findViewById(R.id.text);
        btn_cancle = (Button) rooView.findViewById(R.id.btn_cancle);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        left_menu = (PercentLinearLayout) rooView.findViewById(R.id.left_menu);
        exchange_content = (PercentLinearLayout) rooView.findViewById(R.id.exchange_content);
        y_coin_count = (PercentLinearLayout) rooView.findViewById(R.id.y_coin_count);
        ll_exchange_message = (PercentRelativeLayout) rooView.findViewById(R.id.ll_exchange_message);
        rl_animation = (PercentRelativeLayout) rooView.findViewById(R.id.rl_animation);
        // Hidden at start so the dialog opens on the grid; only switchView(2) shows it.
        rl_animation.setVisibility(View.GONE);
        // The radius comes from DisplayHelper's getSizeByMinWidth(12). It is passed with the color
        // #2F2E43 to SelectorUtil for all three panels, giving them the same background.
        int yCoinRadii = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(12);
        messageBg = SelectorUtil.getDrawable(yCoinRadii, Color.parseColor("#2F2E43"), 0, 0);
        // Each of the three views gets its own drawable with the same look, so bounds stay per
        // view.
        y_coin_count.setBackgroundDrawable(SelectorUtil.getDrawable(yCoinRadii, Color.parseColor("#2F2E43"), 0, 0));
        // The message panel's drawable is also kept in messageBg.
        ll_exchange_message.setBackgroundDrawable(messageBg);
        rl_animation.setBackgroundDrawable(SelectorUtil.getDrawable(yCoinRadii, Color.parseColor("#2F2E43"), 0, 0));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(0);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A known score below the option's cost makes OK close the dialog, which fires the
                // completion callback; otherwise the selected option's id goes to the presenter.
                // The confirm panel is only reachable after a grid click, so selectedExchange is
                // set.
                if (scoreNotEnough()) {
                    dismiss();
                    return;
                }
                presenter.exchangeYcoin(selectedExchange.getId());
            }
        });
        /**
         * 显示时，开始加载数据
         */
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Fires on every show, so each opening of this dialog triggers a fresh list load.
                presenter.getExchangeList();
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every close path reaches this: back key, top-bar action and the
                // insufficient-score OK click. A null listener is simply skipped.
                if (onExchangeCompleteListener != null) {
                    onExchangeCompleteListener.onComplete();
                }
            }
        });
    }

    /**
     * 初始化gridview
     *
     * @param rootView
     */
    private void initGV(View rootView) {
        adapter = new ExchangeAdapter(rootView.getContext());
        gv_exchange = (FocusGridView) rootView.findViewById(R.id.gv_exchange);
        gv_exchange.setAdapter(adapter);
        gv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the clicked option for the cost text, the exchange id sent on OK and the
                // reward amount shown after success.
                ExchangeWindowPortrait.this.selectedExchange = adapter.get(position);
                switchView(1);
            }
        });

    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The dismiss that follows closes the window regardless of the inherited back handling, so
        // the top-bar action and the back key behave the same.
        super.onBackPressed();
        this.dismiss();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 0 is the grid, 1 the confirm message, 2 the animation; other values leave the views as they
     * are. Page 2 does not touch the title or grid since it follows page 1, which already hid
     * them.
     */
    private void switchView(int pageType) {
        if (pageType == 0) {//gridview
            tv_title.setVisibility(View.VISIBLE);
            gv_exchange.setVisibility(View.VISIBLE);
            ll_exchange_message.setVisibility(View.GONE);
            rl_animation.setVisibility(View.GONE);
        } else if (pageType == 1) {//弹出框
            tv_title.setVisibility(View.GONE);
            gv_exchange.setVisibility(View.GONE);
            ll_exchange_message.setVisibility(View.VISIBLE);
            // The choice uses the score known when the panel opens; for a cost of 100 the other
            // branch reads "…消耗100积分…".
            if (scoreNotEnough()) {
                tv_exchange_desc.setText("积分不足，快去赚取积分吧");
            } else {
                tv_exchange_desc.setText(String.format("此次y币兑换需消耗%d积分，确认是否兑换", selectedExchange.getIntegralNumber()));
            }
        } else if (pageType == 2) {//动画
            ll_exchange_message.setVisibility(View.GONE);
            rl_animation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断积分是否不足
     *
     * @return
     */
    private boolean scoreNotEnough() {
        // Example: a score of 80 and a cost of 120 give true, while an unknown score of -1 gives
        // false for any cost.
        return totalScore != -1 && totalScore < selectedExchange.getIntegralNumber();
    }

    /**
     * 设置y币数值
     *
     * @param num
     */
    private void setNum(int num) {
        // For num 12 the text is "+12y币", 5 chars. The span runs from 0 to 3, so "+12" is drawn
        // large and the trailing two-character unit keeps the default size.
        String s = "+" + num + "y币";
        SpannableString productString = new SpannableString(s);

        AbsoluteSizeSpan productspan1 = new AbsoluteSizeSpan(DisplayHelper.getInstance(getContext()).getSizeByMinWidth(120));
        productString.setSpan(productspan1, 0, productString.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        exchangePoints.setText(productString);
    }

    /**
     * 开始播放动画
     */
    private void startAnimation() {
        // Switches to the animation panel, then grows and fades the amount text in over 300 ms.
        // When that finishes, the rotation view turns once over 2000 ms at constant speed, and the
        // end of the turn returns to the grid.
        switchView(2);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 缩放
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);// 透明度
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        // Fill-after holds the final full-size, opaque state instead of reverting to the starting
        // 30% scale and zero alpha.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        exchangePoints.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 旋转
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(2000);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the spin ends the grid comes back, ready for another selection.
                        switchView(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                rotatetion_view.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 设置窗口关闭时的回调
     *
     * @param onExchangeCompleteListener
     */
    void setOnExchangeCompleteListener(OnExchangeCompleteListener onExchangeCompleteListener) {
        this.onExchangeCompleteListener = onExchangeCompleteListener;
    }

    public interface OnExchangeCompleteListener {
        void onComplete();
    }


    /**
     * Empty, null or unparseable strings keep the current value, either -1 or the last parsed
     * score. A parse exception is caught and only printed.
     */
    void setTotalScore(String totalScore) {
        if (!TextUtils.isEmpty(totalScore)) {
            try {
                this.totalScore = Integer.valueOf(totalScore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String reason) {//错误提示
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void getExchangeListSuccess(ExchangeBean exchangeBean) {
        // Logs the received bean before it is checked for null.
        LOG.i(TAG, "exchangeBean = " + exchangeBean);
        if (exchangeBean != null) {
            // Every successful load that is not a post-exchange refresh appends the returned
            // options to the adapter, and each show of the dialog triggers such a load.
            if (!isRefreshYCoin) {
                adapter.addAll(exchangeBean.getyCoinList());
                adapter.notifyDataSetChanged();
            }
            tv_total_ycoin.setText(String.valueOf(exchangeBean.getFundNum()));//刷新y币数据
            // Cleared here so the load after a refresh is handled as a normal one.
            isRefreshYCoin = false;
        }
    }

    @Override
    public void exchangeYCoinSuccess() {
        // The confirm panel is shown first, then the flag is raised before the reloads are
        // requested, so the list reload only refreshes the Y-coin total. startAnimation at the end
        // moves on to the animation panel.
        switchView(1);
        isRefreshYCoin = true;
        presenter.getTotalScore();
        presenter.getExchangeList();
        // The user center dialog is refreshed through its static instance, and only when that
        // instance exists.
        if (UserCenterDialog.userCenterDialog != null) {
            UserCenterDialog.userCenterDialog.getServerInfo();
        }
        // The gained amount comes from the option confirmed with OK, still held in
        // selectedExchange.
        setNum(selectedExchange.getYNumber());
        startAnimation();

    }

    @Override
    public void getTotalScoreSuccess(String response) {
        // Routes the fetched score through setTotalScore, so the next confirm panel checks against
        // it.
        setTotalScore(response);

    }

    @Override
    public void getExchangeListError(String reason) {
        ToastUtil.show(mContext, reason);
        // Lowering the flag on failure keeps a failed refresh from making later list loads skip
        // the grid.
        isRefreshYCoin = false;
    }
}
