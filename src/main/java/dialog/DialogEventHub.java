package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dalvodor.qaynek.R;

import app.core.AppConfig;
import app.core.Navigator;

/**
 * 活动弹窗 of the player and the feed: recharge coins, the purchase record. Its listener hears
 * onEvent when the panel closes, so that a pay layer can take the new coins and pay state.
 */
public class DialogEventHub extends Dialog {

    public interface DialogListener {
        void onEvent();
    }

    private DialogListener listener;

    public DialogEventHub(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event_hub);
        findViewById(R.id.event_recharge).setOnClickListener(v ->
                Navigator.openWebPage(context, AppConfig.rechargeUrl, context.getString(R.string.event_recharge), "活动弹窗"));
        findViewById(R.id.event_record).setOnClickListener(v ->
                Navigator.openWebPage(context, AppConfig.purchaseRecordUrl, context.getString(R.string.event_record), "活动弹窗"));
        findViewById(R.id.event_close).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (listener != null) listener.onEvent();
        });
    }

    public DialogEventHub setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }
}
