/*
 * Inflates dialog_version_update with no parent and exposes the description text, the cancel,
 * confirm and ok labels, a bottom view, and a ProgressBar with its progress label. All seven views
 * come from one tree, so a caller can show or hide the button labels and the progress pair on the
 * same dialog without inflating a second layout.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of dialog_version_update.xml, written by hand (no generator here). */
public final class DialogVersionUpdateBinding implements ViewBinding {

    private final View rootView;
    public final TextView tvUpdateDesc;
    public final TextView tvUpdateCancel;
    public final TextView tvUpdateConfirm;
    public final TextView tvUpdateOk;
    public final View tvUpdateBottom;
    public final ProgressBar pbUpdate;
    public final TextView tvUpdateProgress;

    /**
     * Each field is found by its snake_case id, for example pbUpdate from R.id.pb_update;
     * tvUpdateBottom is typed as plain View despite its prefix.
     */
    private DialogVersionUpdateBinding(View rootView) {
        this.rootView = rootView;
        tvUpdateDesc = rootView.findViewById(R.id.tv_update_desc);
        tvUpdateCancel = rootView.findViewById(R.id.tv_update_cancel);
        tvUpdateConfirm = rootView.findViewById(R.id.tv_update_confirm);
        tvUpdateOk = rootView.findViewById(R.id.tv_update_ok);
        tvUpdateBottom = rootView.findViewById(R.id.tv_update_bottom);
        pbUpdate = rootView.findViewById(R.id.pb_update);
        tvUpdateProgress = rootView.findViewById(R.id.tv_update_progress);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogVersionUpdateBinding inflate(LayoutInflater inflater) {
        return new DialogVersionUpdateBinding(inflater.inflate(R.layout.dialog_version_update, null, false));
    }
}
