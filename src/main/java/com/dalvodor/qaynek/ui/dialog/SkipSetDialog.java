package com.dalvodor.qaynek.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.dalvodor.qaynek.R;

/** A chapter after the first locked one was chosen: offers to go to the locked chapter instead. */
public class SkipSetDialog {

    public interface SkipCallback {
        void onSkip();
    }

    public static void show(Activity activity, boolean cancelable, int lockedChapterNum, SkipCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.skip_locked_message, lockedChapterNum))
                .setCancelable(cancelable)
                .setNegativeButton(R.string.skip_cancel, null)
                .setPositiveButton(R.string.skip_go, (dialog, which) -> callback.onSkip())
                .show();
    }
}
