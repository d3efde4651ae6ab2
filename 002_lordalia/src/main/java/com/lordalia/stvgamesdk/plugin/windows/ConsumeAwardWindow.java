/*
 * Shows queued pay gifts in a dialog, one per step, and closes itself once the queue is empty.
 * addData should fill the queue before the dialog is shown, because the show listener takes the
 * first gift at once. The OK button and the back key each take the next gift. Any dismissal then
 * calls the helper's release.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.PayGift;
import com.lordalia.stvgamesdk.plugin.utils.ConsumeAwardHelper;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ConsumeAwardWindow  extends BaseDialog{

    private static final String TAG = "ConsumeAward";
    private TextView tv_recharge_range,tv_desc,tv_discount_coupon,tv_validity;
    private Button btu_ok;
    /**
     * Queue of gifts still to display; setData removes from the front, so each gift is shown once.
     */
    private LinkedList<PayGift> payGifts = new LinkedList<>();
    public ConsumeAwardWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_consume_award;
    }

    @Override
    public void initView(View rooView) {
        tv_recharge_range =  rooView.findViewById(R.id.tv_recharge_range);
        tv_desc =  rooView.findViewById(R.id.tv_desc);
        tv_discount_coupon =  rooView.findViewById(R.id.tv_discount_coupon);
        tv_validity =  rooView.findViewById(R.id.tv_validity);
        btu_ok =  rooView.findViewById(R.id.btu_ok);
        btu_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three gifts queued, the first shows on open, two presses show the second
                // and third, and a third press dismisses.
                setData();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setData();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the one setData triggers when the queue runs
                // out.
                ConsumeAwardHelper.getInstance().release();
            }
        });
    }

    // Shows the next queued gift, or closes the window when none is left
    private void setData(){
        PayGift payGift = payGifts.pollFirst();
        if(payGift!=null){
            String msg = payGift.getMsg1();
            // The view is hidden or made visible again each time, so a gift without msg1 does not
            // leave a blank line, and the next gift can show its text again.
            if(TextUtils.isEmpty(msg)){
                tv_recharge_range.setVisibility(View.GONE);
            }else{
                tv_recharge_range.setVisibility(View.VISIBLE);
                tv_recharge_range.setText(payGift.getMsg1());
            }
            tv_desc.setText(payGift.getMsg2());
            tv_discount_coupon.setText(payGift.getGiftName()+" x " + payGift.getNum());
            // getEndDate is passed to the Date constructor, so it is read as epoch milliseconds.
            tv_validity.setText("有效期至："+ DateUtil.formatDate(new Date(payGift.getEndDate()),"yyyy-MM-dd HH:mm:ss"));
        }else{
            dismiss();
        }

    }


    public void addData(List<PayGift> gift) {
        // A null list leaves the current queue unchanged; otherwise the new list replaces it.
        if (gift != null) {
            payGifts.clear();
            payGifts.addAll(gift);
        }
    }

    /**
     * Back advances like OK does, so the dialog closes only after the last gift.
     */
    @Override
    public void onBackPressed() {
        setData();
    }
}
