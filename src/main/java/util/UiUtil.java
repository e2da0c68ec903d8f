package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Status bar, navigation bar and full-screen helpers shared by the screens.
 */
public class UiUtil {

    /**
     * The content draws beneath a transparent status bar; screens then keep their top views clear
     * of it with setStatusBarPadding or a spacer of statusBarHeight.
     */
    public static void setTransparentStatusBar(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }

    /**
     * lightMode true gives dark status bar icons for a light background.
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        BarUtils.setStatusBarLightMode(activity, lightMode);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        BarUtils.setStatusBarColor(activity, color);
    }

    /**
     * Moves the view's content below the status bar. A view of fixed height grows by the same
     * amount, so its content keeps its size.
     */
    public static void setStatusBarPadding(View view) {
        if (view == null) return;
        int statusBarHeight = BarUtils.getStatusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int statusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return BarUtils.getNavBarHeight();
    }

    public static void setFullScreen(Activity activity) {
        setFullScreen(activity, true);
    }

    /**
     * fullScreen true hides the status bar, false shows it again.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            ScreenUtils.setFullScreen(activity);
        } else {
            ScreenUtils.setNonFullScreen(activity);
        }
    }

    /**
     * The view turns translucent while pressed.
     */
    public static void setClickEffect(View view) {
        ClickUtils.applyPressedViewAlpha(view);
    }
}
