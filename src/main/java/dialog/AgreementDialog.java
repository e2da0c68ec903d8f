package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dalvodor.qaynek.R;

/**
 * Asks the user to accept the user agreement and the privacy policy; agreeing runs onConfirm.
 */
public class AgreementDialog {

    private final AlertDialog dialog;

    public AgreementDialog(Context context, Runnable onConfirm) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.agreement_dialog_title)
                .setMessage(R.string.agreement_dialog_message)
                .setNegativeButton(R.string.agreement_dialog_disagree, null)
                .setPositiveButton(R.string.agreement_dialog_agree, (d, which) -> onConfirm.run())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
