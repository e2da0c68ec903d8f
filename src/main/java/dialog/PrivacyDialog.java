/*
 * One AlertDialog is built in the constructor; show and dismiss drive it, and the caller's two
 * listeners decide what exit and agree do.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalvodor.qaynek.R;

/**
 * The privacy consent at the first start: exit or agree; it cannot be dismissed otherwise.
 */
public class PrivacyDialog {

    private final AlertDialog dialog;

    public PrivacyDialog(Context context, View.OnClickListener onExit, View.OnClickListener onAgree) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_message)
                .setCancelable(false)
                .setNegativeButton(R.string.privacy_dialog_exit, null)
                .setPositiveButton(R.string.privacy_dialog_agree, null)
                .create();
        // The buttons are created with null listeners and rebound here because AlertDialog's own
        // button handling dismisses the dialog on any tap; with these view listeners a tap leaves
        // it open until the caller calls dismiss. getButton returns a button only once the dialog
        // has been shown, hence the show listener.
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(onExit);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onAgree);
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
