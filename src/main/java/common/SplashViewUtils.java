package common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Readies a splash ad's view for its container: off any earlier parent, filling the container.
 */
public class SplashViewUtils {

    public static void prepareView(View view) {
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
