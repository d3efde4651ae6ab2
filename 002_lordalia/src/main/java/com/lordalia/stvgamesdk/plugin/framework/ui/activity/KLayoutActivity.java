package com.lordalia.stvgamesdk.plugin.framework.ui.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <b>作为设置布局扩展框架的Activity基类</b></p>
 * <br><p>
 * 我们将整个Activity沿着垂直方向依次分为5层，从垂直方向继承依次为
 * <li>{@link Activity} 1.Android原生Activity</li>
 * <li>{@link HPackageUtilActivity} 2.包含各种工具方法</li>
 * <li>{@link IDialogActivity} 3.包含常见对话框</li>
 * <li>{@link JToastActivity} 4.Toast</li>
 * <li>{@link KLayoutActivity}  5.通过onCreate()生命周期创建塞进去的layout</li>
 * 如果还有需求从本类继承即可
 * <br>
 * *<p>
 * 本类是我们封装的Activity扩展框架的主类，在onCreate()中由子类提供布局资源，
 * 创建根视图并交给子类初始化子控件。
 * 本类的主要目的是统一Activity类型，便于之后的代码扩充！
 * </p> * <br><p>
 *
 */
public abstract class KLayoutActivity extends JToastActivity {

    //子类通过getActivityRootView()方法获取跟View进而进行各种操作，
    // 操作范围(本Activity的根部局控件)
    private View mRootView;

    /**
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super runs first so the lower layers finish their onCreate before the layout is
        // inflated.
        super.onCreate(savedInstanceState);
        /**
         *  初始化基础界面
         */
        int layoutResId = getLayoutResId();
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        mRootView = LayoutInflater.from(this).inflate(layoutResId, null);
        setContentView(mRootView);

        /**
         * 初始化子界面，子类结合mRootView获取其中的其他子控件，进而初始化
         */
        initView(mRootView);
    }


    /**
     * 子类可以对View操作的几种主要的方法：都是针对mRootView操作的
     * <li>getActivityRootView()：直接获取mRootView，子类可以通过findViewById()
     * 来获取相应的view 相对多见</li>
     * <li>initView()：创建界面上的View等UI控件,并完成layout,相对少见</li>
     *
     * @return {@link KLayoutActivity#mRootView}
     */
    public View getActivityRootView() {
        // Returns null if called before onCreate has run.
        return mRootView;
    }

    //布局资源id,由子类提供
    @LayoutRes
    public abstract int getLayoutResId();

    //子控件的初始化方法,由子类实现
    public abstract void initView(View rootView);

}
