/*
 * Dialog that shows one gift code with its title and URL-decoded description, and copies the code
 * on confirm. setGiftBag fills the text views that initView finds, so initView must run first. The
 * confirm button copies the serial number, calls ScreenShotUtil.doAction, notifies the callback
 * and closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GiftBag;
import com.lordalia.stvgamesdk.plugin.utils.ClickBoardUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.ScreenShotUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

//礼包码的弹窗
public class GiftDialog extends BaseDialog {
    /**
     * May be null; then confirm only copies and closes.
     */
    private GiftDialogCallback callback;
    private Button btn_ok;
    private TextView tv_gift_info;

    private GiftBag giftBag;
    private TextView tv_title;

    public GiftDialog(@NonNull Context context, GiftDialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void setGiftBag(GiftBag giftBag) {
        this.giftBag = giftBag;
        // A null bag or null data leaves the views with their earlier text, though giftBag is
        // still replaced.
        if (giftBag == null) return;
        if (giftBag.getData() == null) return;
        String discription = "";
        // discription stays empty when decoding fails, including the NullPointerException
        // URLDecoder throws for a null description; "a+b%21" would decode to "a b!".
        try {
            discription = URLDecoder.decode(giftBag.getData().getDescription(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String title = giftBag.getData().getTitle();
        tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        // Layout: the decoded description, a line break, then the gift-code label and the serial
        // number.
        String info = discription + "\n礼包码：" + giftBag.getData().getSerialNum();
        tv_gift_info.setText(TextUtils.isEmpty(info) ? "" : info);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_gift_bg_dialog;
    }

    @Override
    public void initView(View rooView) {
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        tv_gift_info = (TextView) rooView.findViewById(R.id.tv_gift_info);
        tv_gift_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        //复制按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing bag, missing data or missing serial number only shows a toast; the
                // callback and dismiss below still run in every case.
                if (giftBag != null && giftBag.getData() != null) {
                    String number = giftBag.getData().getSerialNum();
                    if (!TextUtils.isEmpty(number)) {
                        ClickBoardUtil.copy2ClickBoard(getContext(), number);
                        ScreenShotUtil.doAction(GiftDialog.this);
                    } else
                        ToastUtil.show(getContext(), "礼包码不存在");
                } else
                    ToastUtil.show(getContext(), "礼包码不存在");

                if (callback != null)
                    callback.ok();

                dismiss();
            }
        });
        // When DensityUtil.isPhone reports false, the button takes focus so key-driven input can
        // press it without touch.
        if (!DensityUtil.isPhone(getContext())) {
            btn_ok.setFocusable(true);
            btn_ok.setFocusableInTouchMode(true);
            btn_ok.requestFocus();
        }
    }

    @Override
    public int getBackGroundColor() {
        // Alpha is 00, so the dialog adds no dimming of its own behind the layout.
        return Color.parseColor("#00000000");
    }

    public interface GiftDialogCallback {
        public void ok();
    }
}
