/*
 * Shows toasts through one lazily created instance that keeps the Context it was first given. The
 * makeText overloads record when each message was last shown, keyed by its text or resource id. A
 * repeat inside the window is silently dropped. The showToast overloads inflate a custom layout
 * with a success or error icon, a title and an optional description line, then give it a rounded
 * dark background scaled by DisplayHelper.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.HashMap;

/**
 * Toast公共类，避免创建多个Toast提示
 *
 */
public class ToastUtil {
    /**
     * 上下文
     */
    Context context;
    /**
     * 单例，通过getInstance(Context context)获得实例
     */
    private static ToastUtil toast;
    /**
     * 使用Map来保存实例值与时间的对应关系,避免短时间内重复提示相同的Toast
     */
    private HashMap<Object, Long> map = new HashMap<>();

    /**
     * 显示提示
     *
     * @param context 上下文
     * @param text    提示信息内容
     */
    public static void show(Context context, String text) {
        // Goes through the shared instance, so the context passed here is used only if no instance
        // exists yet.
        getInstance(context).makeText(text);
    }

    /**
     * 构造函数
     */
    private ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * 获得实例
     */
    public static ToastUtil getInstance(Context context) {
        // Only the first call creates the instance; later calls ignore their context argument and
        // keep using the first one.
        if (toast == null) {
            toast = new ToastUtil(context);
        }
        return toast;
    }

    /**
     * 显示时间短的Toast
     */
    public void makeText(int resId) {
        makeText(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示时间短的Toast
     */
    public void makeText(String text) {
        makeText(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast，三秒内不重复提示相同文字
     */
    public void makeText(String text, int duration) {
        // The time is recorded only when the toast is actually shown, so the window runs from the
        // last display. For example, the same text at t=0 is shown, at t=2500 it is dropped, and
        // at t=3100 it is shown again.
        if (map.get(text) == null
                || System.currentTimeMillis() - map.get(text) > 3000) {
            Toast.makeText(context, text, duration).show();
            map.put(text, System.currentTimeMillis());
        }
    }

    /**
     * 显示Toast，两秒内不重复提示相同资源
     */
    public void makeText(int resId, int duration) {
        // The int id is boxed to an Integer key, so it never collides with String keys. Resource
        // toasts use a shorter 2000 ms window.
        if ((map.get(resId) == null)
                || (System.currentTimeMillis() - map.get(resId) > 2000)) {
            Toast.makeText(context, resId, duration).show();
            map.put(resId, System.currentTimeMillis());
        }
    }

    /**
     * On success the con argument is ignored and a fixed hint is shown instead. On failure con
     * becomes the description line.
     */
    public void showToast(boolean isSuccess,String con) {
        Toast toast =new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView=View.inflate(context,R.layout.layout_toast,null);
        PercentRelativeLayout rlToastLayout= (PercentRelativeLayout) toastView.findViewById(R.id.rl_toast_layout);
        TextView tvToastTitle= (TextView) toastView.findViewById(R.id.tv_toast_title);
        TextView tvToastDis= (TextView) toastView.findViewById(R.id.tv_toast_dis);
        ImageView ivDoneIcon= (ImageView) toastView.findViewById(R.id.iv_done_icon);
        if(isSuccess){
            ivDoneIcon.setImageResource(R.drawable.icon_done);
            String con2="请到游戏礼包-我的礼包中查看";
            // Colors offsets 2 up to 11, where the end is exclusive, which is the "游戏礼包-我的礼包" part
            // of the hint.
            setTextColor(con2,tvToastDis,2,11);
            tvToastTitle.setText("领取成功!");
        }else {
            ivDoneIcon.setImageResource(R.drawable.err_icon);
            tvToastDis.setText(con);
            tvToastTitle.setText("领取失败!");
        }
        // The radius of 12 is scaled for the screen before the rounded background is drawn.
        setLayoutShape(rlToastLayout,12,"#FF3A3C59");
        toast.setView(toastView);//这就是自己定义好的布局
        toast.setDuration(Toast.LENGTH_SHORT);//where duration is Toast.LENGTH_LONG or Toast.LENGTH_SHORT
        toast.show();
    }
    /**
     * This variant shows only the icon and the title.
     */
    public void showToast(String title,boolean isSuccess) {
        Toast toast =new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView=View.inflate(context,R.layout.layout_toast,null);
        PercentRelativeLayout rlToastLayout= (PercentRelativeLayout) toastView.findViewById(R.id.rl_toast_layout);
        TextView tvToastTitle= (TextView) toastView.findViewById(R.id.tv_toast_title);
        TextView tvToastDis= (TextView) toastView.findViewById(R.id.tv_toast_dis);
        ImageView ivDoneIcon= (ImageView) toastView.findViewById(R.id.iv_done_icon);
        // GONE rather than INVISIBLE, so the empty description takes no space in the layout.
        tvToastDis.setVisibility(View.GONE);
        if(isSuccess){
            ivDoneIcon.setImageResource(R.drawable.icon_done);
        }else {
            ivDoneIcon.setImageResource(R.drawable.err_icon);
        }
        tvToastTitle.setText(title);
        setLayoutShape(rlToastLayout,12,"#FF3A3C59");
        toast.setView(toastView);//这就是自己定义好的布局
        toast.setDuration(Toast.LENGTH_SHORT);//where duration is Toast.LENGTH_LONG or Toast.LENGTH_SHORT
        toast.show();
    }
    protected void setLayoutShape(View view, int radius, String color) {
        // Converts the design radius to pixels relative to the screen's minimum width before
        // building the drawable with the parsed color.
        int rp = DisplayHelper.getInstance(context).getSizeByMinWidth(radius);
        GradientDrawable outside = SelectorUtil.getDrawable(rp,Color.parseColor(color),0,0);
        view.setBackgroundDrawable(outside);
    }

    private void setTextColor(String con,TextView textView,int num1,int num2){
        SpannableString spannableString=new SpannableString(con);
        ForegroundColorSpan  foregroundColorSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.score_select_color));
        // setSpan throws if num1 or num2 falls outside the text length, so callers must pass
        // offsets that fit con.
        spannableString.setSpan(foregroundColorSpan,num1,num2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
