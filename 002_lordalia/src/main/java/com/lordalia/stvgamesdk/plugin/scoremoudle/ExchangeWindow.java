/*
 * Runs a landscape dialog where a user turns score points into Y coins, using three panels in one
 * layout: an option grid, a confirm message and a reward animation, switched by swichView. Showing
 * the dialog asks the ExchangePresenter for the option list. Clicking an item stores it in
 * selectedExchange and opens the confirm panel, whose OK button either closes the dialog when the
 * known score is too low or requests the exchange. On success the window raises isRefreshYCoin,
 * reloads score and list, and plays a scale-and-fade then rotate animation before returning to the
 * grid. Every dismissal fires OnExchangeCompleteListener.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.content.DialogInterface;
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
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import java.util.List;

public class ExchangeWindow extends BaseMvpDialog<ExchangeContract.View, ExchangePresenter> implements ExchangeContract.View {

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
     * -1 marks the score as not yet known. scoreNotEnough treats that as enough, so exchanges are
     * allowed until a real score arrives through setTotalScore or getTotalScoreSuccess.
     */
    private int totalScore = -1;//总积分，int型
    private TextView tv_total_ycoin;
    private GradientDrawable messageBg;
    private ScoreTopBarLayout score_top_bar;
    private OnExchangeCompleteListener onExchangeCompleteListener;
    private TextView tv_title;
    /**
     * While true, the next successful list load only updates the Y-coin total and leaves the grid
     * items alone. Every list callback, success or error, clears it again.
     */
    private boolean isRefreshYCoin;//若 isRefreshYCoin = true ，代表已经兑换Y币成功

    @Override
    protected ExchangePresenter createPresenter() {
        // The presenter gets this window as its view, so its results come back through onError,
        // getExchangeListSuccess, exchangeYCoinSuccess, getTotalScoreSuccess and
        // getExchangeListError below.
        return new ExchangePresenter(this);
    }

    public ExchangeWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_exchange;
    }


    @Override
    public void initView(View rooView) {
        // The grid and its adapter are set up first so they exist before the show listener
        // registered below can deliver a list.
        initGV(rooView);
        rotatetion_view = rooView.findViewById(R.id.rotatetion_view);
        // The rotation view is drawn at 1.5 times its laid-out size on both axes. The rotate
        // animation later spins it about its center.
        rotatetion_view.setScaleX(1.5f);
        rotatetion_view.setScaleY(1.5f);
        score_top_bar = (ScoreTopBarLayout) rooView.findViewById(R.id.score_top_bar);
        score_top_bar.setTitleAndAction("兑换y币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeWindow.this.onBackPressed();
            }
        });
        tv_title = (TextView) rooView.findViewById(R.id.tv_title_count);
        tv_exchange_desc = (TextView) rooView.findViewById(R.id.tv_exchange_desc);
        tv_total_ycoin = (TextView) rooView.findViewById(R.id.tv_total_ycoin);
        exchangePoints = (TextView) rooView.findViewById(R.id.text);
        btn_cancle = (Button) rooView.findViewById(R.id.btn_cancle);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        ll_exchange_message = (PercentRelativeLayout) rooView.findViewById(R.id.ll_exchange_message);
        rl_animation = (PercentRelativeLayout) rooView.findViewById(R.id.rl_animation);
        // Starts hidden so the dialog opens on the grid panel; only swichView(2) makes it visible.
        rl_animation.setVisibility(View.GONE);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swichView(0);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a known score below the option's cost, OK closes the whole dialog instead
                // of exchanging, which also fires the completion callback. selectedExchange is
                // always set here because this panel is only reached from a grid click.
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
                // Runs on every show, so reopening the same dialog reloads the list and the Y-coin
                // total.
                presenter.getExchangeList();
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached on every way the dialog closes: back key, top-bar action or the
                // insufficient-score OK click. The listener is optional and may be null.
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
        gv_exchange.setVerticalSpacing(DisplayHelper.getInstance(rootView.getContext()).getSizeByMinWidth(30));
        gv_exchange.setAdapter(adapter);
        gv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked option feeds the confirm panel's cost text, the OK button's exchange
                // id and the reward amount shown after success.
                ExchangeWindow.this.selectedExchange = adapter.get(position);
                swichView(1);
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The explicit dismiss afterward closes the window whatever the inherited back handling
        // does, so both the key and the top-bar action close it.
        super.onBackPressed();
        this.dismiss();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * pageType 0 shows the option grid, 1 the confirm message and 2 the reward animation; any
     * other value changes nothing. Page 2 leaves the title and grid untouched because it is only
     * entered from page 1, where both are already hidden.
     */
    private void swichView(int pageType) {
        if (pageType == 0) {//gridview
            tv_title.setVisibility(View.VISIBLE);
            gv_exchange.setVisibility(View.VISIBLE);
            ll_exchange_message.setVisibility(View.GONE);
            rl_animation.setVisibility(View.GONE);
        } else if (pageType == 1) {//弹出框
            tv_title.setVisibility(View.GONE);
            gv_exchange.setVisibility(View.GONE);
            ll_exchange_message.setVisibility(View.VISIBLE);
            // The message is chosen when the panel opens, from whatever totalScore is known at
            // that moment.
            if (scoreNotEnough()) {
                tv_exchange_desc.setText("积分不足，快去赚取积分吧");
            } else {
                tv_exchange_desc.setText("此次y币兑换需消耗" + selectedExchange.getIntegralNumber() + "积分，确认是否兑换");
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
        // Example: totalScore 50 against a cost of 100 gives true; totalScore -1 gives false for
        // any cost. selectedExchange must already be set, which a grid click does before any
        // caller can run.
        return totalScore != -1 && totalScore < selectedExchange.getIntegralNumber();
    }

    /**
     * 设置y币数值
     *
     * @param num
     */
    private void setNum(int num) {
        // For num 5 the text is "+5y币" with 4 chars. The span covers indexes 0 to 2, so "+5" gets
        // the large size and the two-character unit keeps the view's own size.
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
        // Shows the animation panel, then grows and fades in the amount text over 300 ms. After
        // that it spins the rotation view once over 2000 ms at constant speed, and when the spin
        // ends it switches back to the grid.
        swichView(2);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 缩放
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);// 透明度
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        // Fill-after keeps the text at full size and opacity after the run instead of snapping
        // back to 30% scale and transparent.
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
                        // Returning to the grid after the spin leaves the dialog ready for another
                        // exchange.
                        swichView(0);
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
     * Null, empty or non-numeric input leaves the previous value in place, so the score stays
     * unknown (-1) or at the last good number. A parse failure is only printed.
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
        if (exchangeBean != null) {
            if (!isRefreshYCoin && adapter.getCount() == 0) {
                // Appends, so only a load into an empty grid may reach here; a repeat would
                // duplicate items.
                adapter.addAll(exchangeBean.getyCoinList());
                adapter.notifyDataSetChanged();
            }
            // The Y-coin total is updated on first loads and on post-exchange refreshes alike.
            tv_total_ycoin.setText(String.valueOf(exchangeBean.getFundNum()));//刷新y币数据
            // Cleared after use so the next list load, such as on the next show, is not treated
            // as a refresh.
            isRefreshYCoin = false;
        }

    }

    @Override
    public void exchangeYCoinSuccess() {
        // Order matters. The flag is raised before the list is requested again, so that reload
        // only updates the Y-coin total. Then score and user center info are refreshed, the reward
        // amount is written, and startAnimation replaces this confirm panel with the animation.
        swichView(1);
        isRefreshYCoin = true;
        presenter.getTotalScore();
        presenter.getExchangeList();
        // The user center dialog is reached through its static instance and refreshed only when
        // one exists.
        if (UserCenterDialog.userCenterDialog != null) {
            UserCenterDialog.userCenterDialog.getServerInfo();
        }
        // The amount comes from the option still held in selectedExchange, the one confirmed with
        // OK.
        setNum(selectedExchange.getYNumber());
        startAnimation();

    }

    @Override
    public void getTotalScoreSuccess(String response) {
        // Sends the fetched score through the same parsing as outside callers, so later confirm
        // panels check against the updated balance.
        setTotalScore(response);

    }

    @Override
    public void getExchangeListError(String reason) {
        ToastUtil.show(mContext, reason);
        // Clearing the flag on failure as well keeps a failed refresh from blocking later loads
        // from filling the grid.
        isRefreshYCoin = false;
    }
}
