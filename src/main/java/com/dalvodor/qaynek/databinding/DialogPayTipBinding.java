/*
 * Inflates or wraps dialog_pay_tip and exposes the title, message and confirm views; inflate
 * builds a tree with no parent and forwards it to bind, so a caller that already has the view can
 * call bind directly.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of dialog_pay_tip (PayErrorDialog, PayTipDialog). */
public final class DialogPayTipBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final View tvConfirm;

    /**
     * The fields carry a tv prefix, but the ids are tip_title, tip_message and tip_confirm, and
     * tvConfirm is typed only as View.
     */
    private DialogPayTipBinding(View root) {
        rootView = root;
        tvTitle = root.findViewById(R.id.tip_title);
        tvMessage = root.findViewById(R.id.tip_message);
        tvConfirm = root.findViewById(R.id.tip_confirm);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogPayTipBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_pay_tip, null, false));
    }

    public static DialogPayTipBinding bind(View root) {
        return new DialogPayTipBinding(root);
    }
}
