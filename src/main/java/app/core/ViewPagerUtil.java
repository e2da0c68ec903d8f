package app.core;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Common look of the app's ViewPager2s.
 */
public class ViewPagerUtil {

    /**
     * No overscroll glow at the first and last page.
     */
    public static void setup(ViewPager2 viewPager) {
        if (viewPager == null) return;
        View child = viewPager.getChildAt(0);
        if (child != null) child.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
