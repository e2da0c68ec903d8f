package util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** Sets the view's top margin in px (its layout params must have margins). */
    public static void setTopMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
    }
}
