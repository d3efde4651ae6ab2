/*
 * A full-screen page that lives in a stack kept by FragmentLayoutManager, which sets itself on the
 * page when showing it. Navigation calls (show, the finish variants) all forward to that manager,
 * so they only work after the page has been shown through one. The manager calls onShow and
 * onFinish, which keep the showing flag. Subclasses can steer focus through needNextFocusView and
 * an OnNextFocusViewListener, and can open the soft keyboard for an EditText.
 */
package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class BaseFragmentLayout extends PercentRelativeLayout {
    private boolean showing;
    private FragmentLayoutManager fragmentLayoutManager;
    private OnNextFocusViewListener onNextFocusViewListener;

    public BaseFragmentLayout(Context context) {
        this(context, null);
    }

    public BaseFragmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Being clickable lets the page consume touches that land on its empty areas. Not being
     * focusable lets focus go to its children.
     */
    private void init() {
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Pushes another page onto this page's manager. The manager is null until this page has itself
     * been shown by one.
     */
    public void show(BaseFragmentLayout baseLoginLayout) {
        getFragmentLayoutManager().show(baseLoginLayout);
    }

    public void setOnNextFocusViewListener(OnNextFocusViewListener onNextFocusViewListener) {
        this.onNextFocusViewListener = onNextFocusViewListener;
    }

    /**
     * Defaults to false, so only subclasses that override it get the listener's target.
     */
    public boolean needNextFocusView(View focused, int direction) {
        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        LOG.i("sjy", "focused = " + focused);
        View view;
        if (needNextFocusView(focused, direction) && onNextFocusViewListener != null) {
            view = onNextFocusViewListener.nextFocusView();
            if (view != null)
                return view;
        }
        view = super.focusSearch(focused, direction);
        return view;
    }

    public void finish() {
        getFragmentLayoutManager().finish(this);
    }

    public void finish(int count) {
        getFragmentLayoutManager().finish(count);
    }

    public void finish(Class aClass) {
        getFragmentLayoutManager().finish(aClass);
    }

    public void onShow() {
        showing = true;
    }

    public void onFinish() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Defaults to the page itself. Subclasses return the control that should take focus first.
     */
    public View getFirstFocusView() {
        return this;
    }

    public FragmentLayoutManager getFragmentLayoutManager() {
        return fragmentLayoutManager;
    }

    public void setFragmentLayoutManager(FragmentLayoutManager fragmentLayoutManager) {
        this.fragmentLayoutManager = fragmentLayoutManager;
    }
    /**
     * 显示键盘
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean showResult = inputManager.showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);

        LOG.i("showInput", "showResult:" + showResult + " isShow:" + isSoftInputOpen(editText.getContext()));
    }

    /**
     * 输入法是否处于打开状态
     */
    private boolean isSoftInputOpen(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }
}
