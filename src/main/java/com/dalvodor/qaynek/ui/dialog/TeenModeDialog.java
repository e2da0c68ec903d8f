/*
 * Shows a two-button alert wrapped in a DialogFragment, so the fragment manager restores it along
 * with its activity. The positive button only closes it; the negative one starts
 * TeenModePwdActivity with true.
 */
package com.dalvodor.qaynek.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.ui.activity.TeenModePwdActivity;

/**
 * The teen-mode notice of the restricted edition: acknowledge it, or turn teen mode on.
 */
public class TeenModeDialog extends DialogFragment {

    public static void showDialog(FragmentManager manager) {
        // show commits a fragment transaction, which is not allowed once the state is saved, so
        // the dialog is skipped in that case.
        if (manager.isStateSaved()) return;
        new TeenModeDialog().show(manager, "TeenModeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.teen_mode_title)
                .setMessage(R.string.teen_mode_message)
                .setNegativeButton(R.string.teen_mode_on_title, (d, which) -> TeenModePwdActivity.start(requireContext(), true))
                .setPositiveButton(R.string.teen_mode_known, null)
                .create();
    }
}
