/*
 * Wraps a full-screen Dialog around a private view that offers 3, 6 or 12 instalments and shows
 * the per-instalment price and fee for each. setData passes the total in fen to the view, which
 * works out all three rows with integer arithmetic. Tapping a row marks it as selected. Confirm
 * then calls the listener given to setOnConfirmCallBack, with the chosen count stored as the
 * clicked view's tag. Confirm without a selection only shows a toast.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class SelectStageDialog {
    private Context mContext;
    private Dialog dialog;
    private SelectStageView selectStageView;

    public SelectStageDialog(Context context) {
        mContext = context;
        selectStageView = new SelectStageView(mContext);
        dialog = new Dialog(mContext, R.style.dialog_no_title);
        dialog.setContentView(selectStageView);
        // The dialog draws over the status bar; its size is set from the window attributes below,
        // and setAttributes must be called to apply them.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });

        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();

        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Landscape height comes from DisplayHelper.int4scalY; portrait overrides it to fill the
        // screen.
        lps.height = DisplayHelper.int4scalY(1080);
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lps);
    }

    public void show() {
        // Calling show while the dialog is already visible does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();

        }
    }

    public void setData(Double actualMoney) {
        selectStageView.initData(actualMoney);
    }

    public void setOnConfirmCallBack(View.OnClickListener onConfirmCallBack) {
        selectStageView.setOnConfirm(onConfirmCallBack);
    }

    /**
     * Holds the selection state (stage, selected) for the dialog's lifetime; selected is never
     * cleared, so after the first tap confirm always goes through.
     */
    private class SelectStageView extends FrameLayout {

        private PercentRelativeLayout prlStage1, prlStage2, prlStage3;
        private TextView tvStage1, tvStage2, tvStage3;
        private TextView tvRate1, tvRate2, tvRate3;
        private View vIconSelect1, vIconSelect2, vIconSelect3;
        private TextView tvConfirm;
        private int stage;
        private static final int STAGE_1 = 3;
        private static final int STAGE_2 = 6;
        private static final int STAGE_3 = 12;
        private static final int RATE_STAGE_1 = 23;
        private static final int RATE_STAGE_2 = 45;
        private static final int RATE_STAGE_3 = 75;
        private boolean selected;

        private OnClickListener onConfirm;

        public SelectStageView(@NonNull Context context) {
            super(context);
            initView(context);
        }

        public SelectStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public SelectStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_stage, this, true);
            prlStage1 = (PercentRelativeLayout) contentView.findViewById(R.id.prl_stage_1);
            prlStage2 = (PercentRelativeLayout) contentView.findViewById(R.id.prl_stage_2);
            prlStage3 = (PercentRelativeLayout) contentView.findViewById(R.id.prl_stage_3);

            tvStage1 = (TextView) contentView.findViewById(R.id.tv_stage_1);
            tvStage2 = (TextView) contentView.findViewById(R.id.tv_stage_2);
            tvStage3 = (TextView) contentView.findViewById(R.id.tv_stage_3);

            tvRate1 = (TextView) contentView.findViewById(R.id.tv_rate_1);
            tvRate2 = (TextView) contentView.findViewById(R.id.tv_rate_2);
            tvRate3 = (TextView) contentView.findViewById(R.id.tv_rate_3);

            vIconSelect1 = contentView.findViewById(R.id.v_icon_select_1);
            vIconSelect2 = contentView.findViewById(R.id.v_icon_select_2);
            vIconSelect3 = contentView.findViewById(R.id.v_icon_select_3);

            tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);


            prlStage1.setOnClickListener(onClickListener);
            prlStage2.setOnClickListener(onClickListener);
            prlStage3.setOnClickListener(onClickListener);
            // Confirm stays inert when no listener is set, even after a row is chosen.
            tvConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selected) {
                        ToastUtil.getInstance(view.getContext()).makeText("请选择具体的分期数");
                    } else {
                        if (onConfirm != null) {
                            // The listener reads the chosen count from view.getTag() as an Integer
                            // of 3, 6 or 12.
                            view.setTag(stage);
                            onConfirm.onClick(view);
                        }
                    }
                }
            });
        }


        /**
         * Although declared after initView, this field is assigned before initView runs: instance
         * initializers execute right after super() in each constructor.
         */
        private OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                selected = true;
                // All three markers are reset first, so only the tapped row ends up marked.
                vIconSelect1.setBackgroundResource(R.drawable.icon_circular_no_selected);
                vIconSelect2.setBackgroundResource(R.drawable.icon_circular_no_selected);
                vIconSelect3.setBackgroundResource(R.drawable.icon_circular_no_selected);

                switch (id) {
                    case R.id.prl_stage_1:
                        stage = STAGE_1;
                        vIconSelect1.setBackgroundResource(R.drawable.icon_circular_selected);
                        break;
                    case R.id.prl_stage_2:
                        stage = STAGE_2;
                        vIconSelect2.setBackgroundResource(R.drawable.icon_circular_selected);
                        break;
                    case R.id.prl_stage_3:
                        stage = STAGE_3;
                        vIconSelect3.setBackgroundResource(R.drawable.icon_circular_selected);
                        break;

                }


            }
        };

        /**
         * A null, zero or negative amount leaves the row texts unchanged, and the cast drops any
         * fraction, so 12345.9 becomes 12345.
         */
        public void initData(Double actualMoney) {
            if (actualMoney != null && actualMoney > 0) {
                int total = (int) (actualMoney * 1.0);

                stage3(total);
                stage6(total);
                stage12(total);
            }


        }

        /**
         * @param total 总费用  单位：分
         */
        //3期 rate系数为23‰    每期 分期费用=总费用/3+总费用*23/1000/3
        private void stage3(int total) {

            // Each step truncates: for total 10000, base 10000/3 = 3333, fee 10000*23/3/1000 = 76,
            // shown as "￥34.09*3期" with fee 0.76.
            int stage1 = total / STAGE_1;
            // total*RATE is computed in int, so totals must stay below Integer.MAX_VALUE/23 for
            // this row to avoid wrapping.
            int rate1 = total * RATE_STAGE_1 / STAGE_1 / 1000;

            // Dividing by 100.00 gives a double, so whole amounts print with one decimal, e.g. 100
            // fen shows as 1.0.
            tvStage1.setText("￥" + (stage1 + rate1) / 100.00 + "*" + STAGE_1 + "期");
            tvRate1.setText("含手续费￥" + rate1 / 100.00 + "/期");
        }

        //6期 rate系数为45‰    每期 分期费用=总费用/6+总费用*45/1000/6
        private void stage6(int total) {

            int stage1 = total / STAGE_2;
            // For total 10000: base 1666, fee 450000/6/1000 = 75, shown as 17.41 per instalment
            // with fee 0.75.
            int rate1 = total * RATE_STAGE_2 / STAGE_2 / 1000;

            tvStage2.setText("￥" + (stage1 + rate1) / 100.00 + "*" + STAGE_2 + "期");
            tvRate2.setText("含手续费￥" + rate1 / 100.00 + "/期");
        }

        //12期 rate系数为75‰    每期 分期费用=总费用/12+总费用*75/1000/12
        private void stage12(int total) {

            int stage1 = total / STAGE_3;
            // For total 10000: base 833, fee 750000/12/1000 = 62, shown as 8.95 per instalment;
            // the int product caps total near 28.6 million fen at this rate.
            int rate1 = total * RATE_STAGE_3 / STAGE_3 / 1000;

            tvStage3.setText("￥" + (stage1 + rate1) / 100.00 + "*" + STAGE_3 + "期");
            tvRate3.setText("含手续费￥" + rate1 / 100.00 + "/期");
        }

        public void setOnConfirm(OnClickListener onConfirm) {
            this.onConfirm = onConfirm;
        }
    }


}
