package util;

import android.view.View;

import app.core.ClickGuard;

/** Click listeners that drop a second tap within ClickGuard's interval. */
public class ViewClickHelper {

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            if (!ClickGuard.isFastClick()) listener.onClick(v);
        });
    }
}
