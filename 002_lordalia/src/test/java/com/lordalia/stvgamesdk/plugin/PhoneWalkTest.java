package com.lordalia.stvgamesdk.plugin;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * On a phone of 360 by 740 dp, held landscape as the game is, every screen within three touches of the start
 * (the login dialog the game asks for, then the user centre that the floating ball opens) shows each control
 * and text its code uses with a size, on the screen, where a touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-xhdpi")
public class PhoneWalkTest {
    private final Set<String> faults = new LinkedHashSet<>();
    private final Set<String> walked = new LinkedHashSet<>();

    @Test
    public void everyScreenWithinThreeTouchesShowsItsControls() {
        UserMenu.onPhone();
        UserMenu.items("wallet", "coupon", "points", "giftPackage", "messageBox", "FAQ", "moreGames");
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        showing(LoginTouchDialog.class);
        walk("login", 3);
        UserMenu.signInBySms();
        game.loggedIn();
        AppStart.waitFor(() -> root(top()).findViewById(R.id.btn_menu) != null, 10000);
        walk("game", 3);
        assertEquals("", String.join("\n", faults));
    }

    /** Checks the top window, then touches each control in it and walks the window that opens, then backs out. */
    private void walk(String path, int touches) {
        String window = top();
        View root = root(window);
        check(path, root);
        if (touches == 0 || !walked.add(path)) {
            return;
        }
        List<String> controls = new ArrayList<>();
        List<String> closers = new ArrayList<>();
        List<View> views = new ArrayList<>();
        UserMenu.collect(root, View.class, views);
        for (View control : views) {
            if (!control.isShown() || !control.isClickable() || control instanceof EditText || control instanceof AbsListView) {
                continue;
            }
            String name = name(control);
            (name.matches("\\w*(back|close|cancel|cancle)\\w*.*") ? closers : controls).add(name);
        }
        controls.addAll(closers);
        for (String control : controls) {
            Set<String> before = shown();
            // touched again where a touch opened nothing: a faded floating ball only comes back at the first touch
            // (and fades again a second later), and only takes the focus at the next
            for (int touch = 0; touch < 3 && before.containsAll(shown()); touch++) {
                View view = shown().contains(window) ? shown(root(window), control) : null;
                if (view == null || control.matches(".*(退出|切换|logout|switch).*")) {
                    break;
                }
                tap(path, view);
                AppStart.waitFor(() -> !before.containsAll(shown()), touch < 2 ? 300 : 1500);
            }
            if (!before.containsAll(shown())) {
                walk(path + " > " + control, touches - 1);
                for (int i = 0; i < 4 && !before.containsAll(shown()); i++) {
                    View top = root(top());
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    AppStart.waitFor(() -> before.containsAll(shown()), 1000);
                }
            }
        }
    }

    /** A control or text with an id that shows must have a size and lie on the screen (or in what scrolls). */
    private void check(String path, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText);
        if (view.getId() > 0 && (text || view.isClickable())) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View root = view.getRootView();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(path + ": " + name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!scrolls(view) && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth()
                    || at[1] + view.getHeight() > root.getHeight())) {
                faults.add(path + ": " + name(view) + " at " + at[0] + "," + at[1] + " lies off the screen");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(path, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A touch at the control's centre, scrolled into sight, which must land on it and not on what covers it. */
    private void tap(String path, View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View hit = hit(root, (int) x, (int) y);
        while (hit != null && hit != view) {
            hit = hit.getParent() instanceof View ? (View) hit.getParent() : null;
        }
        if (hit == null) {
            faults.add(path + ": a touch does not reach " + name(view));
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The topmost clickable view under a point of the window. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent.getClass().getName().matches(".*(RecyclerView|ViewPager)")) {
                return true;
            }
        }
        return false;
    }

    /** The shown clickable view of this name in the window, or null. */
    private static View shown(View view, String name) {
        if (view.isShown() && view.isClickable() && name.equals(name(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Its id's name, or its class, and its first text. */
    private static String name(View view) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        String text = text(view);
        return text == null ? name : name + " '" + text + "'";
    }

    private static String text(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static Set<String> shown() {
        Set<String> shown = new LinkedHashSet<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = root(name);
            if (root.isShown() && root.getWidth() > 0
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_TOAST) {
                shown.add(name);
            }
        }
        return shown;
    }

    private static String top() {
        String top = null;
        for (String name : shown()) {
            top = name;
        }
        return top;
    }

    private static View root(String window) {
        return WindowManagerGlobal.getInstance().getRootView(window);
    }
}
