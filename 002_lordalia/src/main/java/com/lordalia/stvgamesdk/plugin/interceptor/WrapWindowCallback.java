/*
 * Wraps a window's existing Window.Callback and runs key and touch events through the SDK handlers
 * first. It falls back to the original callback only when the handler returns false. Every other
 * callback method delegates unchanged. Each wrapper creates its own handler pair, so lastClickTime
 * is per wrapper while the static sync window is shared.
 */
package com.lordalia.stvgamesdk.plugin.interceptor;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WrapWindowCallback implements Window.Callback {
    private Window.Callback rawCallback;
    private KeyEventInvocationHandler keyEventInvocationHandler;
    private TouchEventInvocationHandler touchEventInvocationHandler;

    /**
     * The callback must be non-null, since every delegating method calls it without a check; each
     * wrapper gets fresh handlers.
     */
    public WrapWindowCallback(Window.Callback callback) {
        this.rawCallback = callback;
        keyEventInvocationHandler = new KeyEventInvocationHandler();
        touchEventInvocationHandler = new TouchEventInvocationHandler();
    }

    /**
     * When the key handler returns true, the original callback never sees the event, press or
     * release.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean ret = keyEventInvocationHandler.dispatchKeyEvent(keyEvent);
        if (ret) {
            return true;
        }
        return this.rawCallback.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The touch handler always returns false, so in practice every touch reaches the original
        // callback after being observed.
        boolean ret = touchEventInvocationHandler.dispatchTouchEvent(motionEvent);
        if (ret) {
            return true;
        }
        return this.rawCallback.dispatchTouchEvent(motionEvent);
    }

    public boolean dispatchFnKeyEvent(KeyEvent event) {

        Log.i("WrapWindowCallback ", "17tv dispatchFnKeyEvent:  action:" + event.getAction() + " keycode" + event.getKeyCode());

        return false;
    }

    /**
     * From here on each method passes its arguments to the original callback and returns its
     * result, so menus, focus, panels and action modes behave as without the wrapper.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return this.rawCallback.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return this.rawCallback.dispatchTrackballEvent(motionEvent);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return this.rawCallback.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return this.rawCallback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int i) {
        return this.rawCallback.onCreatePanelView(i);
    }

    @Override
    public boolean onCreatePanelMenu(int i, Menu menu) {
        return this.rawCallback.onCreatePanelMenu(i, menu);
    }

    @Override
    public boolean onPreparePanel(int i, View view, Menu menu) {
        return this.rawCallback.onPreparePanel(i, view, menu);
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        return this.rawCallback.onMenuOpened(i, menu);
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuItem) {
        return this.rawCallback.onMenuItemSelected(i, menuItem);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        this.rawCallback.onWindowAttributesChanged(layoutParams);
    }

    @Override
    public void onContentChanged() {
        this.rawCallback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.rawCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        this.rawCallback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        this.rawCallback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int i, Menu menu) {
        this.rawCallback.onPanelClosed(i, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return this.rawCallback.onSearchRequested();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return this.rawCallback.onSearchRequested(searchEvent);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.rawCallback.onWindowStartingActionMode(callback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        return this.rawCallback.onWindowStartingActionMode(callback, i);
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        this.rawCallback.onActionModeStarted(actionMode);
    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        this.rawCallback.onActionModeFinished(actionMode);
    }

    /**
     * Added in API 24; like the other version-tagged overloads it delegates with no version check.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
        this.rawCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
    }
}
