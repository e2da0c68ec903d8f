package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "ad loading" wait box shown while the user waits for an ad. A loaded ad is shown only while
 * the box is still up: once it is dismissed (ad shown, failed, timed out, or cancelled by the
 * user) a late ad is kept but not shown.
 */
public class AdStateTracker {

    private static final AdStateTracker instance = new AdStateTracker();

    private Dialog dialog;
    private boolean showing;

    public static AdStateTracker getInstance() {
        return instance;
    }

    /** Shows the box over the context's screen (a context that is no activity only marks the wait). */
    public void show(Context context, boolean cancelable) {
        showing = true;
        if (dialog != null && dialog.isShowing()) return;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(40, 30, 40, 30);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("广告加载中…");
        box.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(d -> showing = false);
        dialog.show();
    }

    public void dismiss() {
        showing = false;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the screen under it is already gone
            }
            dialog = null;
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
