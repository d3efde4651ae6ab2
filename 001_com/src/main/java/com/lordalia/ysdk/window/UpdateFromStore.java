/*
 * Shows a full-screen dialog that cannot be cancelled and tells the user a store update is
 * available. The constructor inflates the layout and binds the views, and setUpdateInfo then fills
 * the text and stores the info that the OK button reads. When isForce is "1", OK dismisses the
 * dialog and exits the process. Otherwise OK calls the callback and then dismisses the dialog.
 */
package com.lordalia.ysdk.window;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.ysdk.model.UpdateInfo;
import com.lordalia.ysdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 商店更新对话框
 */

public class UpdateFromStore extends Dialog{

    private Button btn_ok ;
    private TextView tv_update_info ;
    private UpdateInfo updateInfo;
    private UpdateFormStoreCallback callback;
    public interface UpdateFormStoreCallback{
        void ok();
    }

    public UpdateFromStore(@NonNull Context context ,UpdateFormStoreCallback callback) {
        super(context, ResourceUtil.getStyleId(context, "zxing_CaptureDialogTheme"));
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close this dialog, so the OK button is the only way out.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View contentView = View.inflate(context, ResourceUtil.getLayoutId(context,"layout_update_from_store"), null);
        setContentView(contentView);
        // This call must follow setContentView, because findViewById searches the content view and
        // would return null before it is set.
        initView();
    }

    private void initView() {
        btn_ok = (Button) findViewById(ResourceUtil.getId(getContext(),"btn_ok"));
        tv_update_info = (TextView) findViewById(ResourceUtil.getId(getContext(),"tv_update_info"));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "1" counts as forced. A null info, an empty flag or a value
                // such as "0" takes the else branch.
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getIsForce()) && updateInfo.getIsForce().equals("1")){
                    UpdateFromStore.this.dismiss();
                    // This ends the whole app process right after the dialog closes.
                    System.exit(0);
                }else{
                    if (callback != null){
                        // The callback runs before the dismiss. With a null callback the dialog is
                        // simply dismissed.
                        callback.ok();
                    }
                    UpdateFromStore.this.dismiss();
                }
            }
        });
        // The button is made focusable even in touch mode and given focus, so key input reaches it
        // without a touch.
        btn_ok.setFocusable(true);
        btn_ok.setFocusableInTouchMode(true);
        btn_ok.requestFocus();
    }

    public void setUpdateInfo(UpdateInfo updateInfo){
        this.updateInfo = updateInfo;
        if (updateInfo != null){
            // s stays empty if decoding throws, so a malformed note shows blank text. For example,
            // "New%20levels" decodes to "New levels", while "%zz" throws IllegalArgumentException
            // and leaves "".
            String s = "";
            if (!TextUtils.isEmpty(updateInfo.getNote())) {
                try {
                    s = URLDecoder.decode(updateInfo.getNote(),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // A null updateInfo skips this line and leaves the earlier text unchanged.
            tv_update_info.setText(TextUtils.isEmpty(updateInfo.getNote()) ? "" : s);
        }
    }


}
