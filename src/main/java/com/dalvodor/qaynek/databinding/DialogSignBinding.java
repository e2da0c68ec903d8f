/*
 * Inflates dialog_sign with no parent and exposes its close view, the RecyclerView with id
 * sign_recycler, a tip label and the sign button; inflate is the only factory.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of dialog_sign (SignDialogFragment). */
public final class DialogSignBinding implements ViewBinding {
    private final View rootView;
    public final View signClose;
    public final RecyclerView signRecycler;
    public final TextView signTip;
    public final TextView signButton;

    /**
     * Each lookup searches only the freshly inflated dialog tree, so ids that also appear in an
     * activity layout cannot resolve to the activity's views.
     */
    private DialogSignBinding(View root) {
        rootView = root;
        signClose = root.findViewById(R.id.sign_close);
        signRecycler = root.findViewById(R.id.sign_recycler);
        signTip = root.findViewById(R.id.sign_tip);
        signButton = root.findViewById(R.id.sign_button);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSignBinding inflate(@NonNull LayoutInflater inflater) {
        return new DialogSignBinding(inflater.inflate(R.layout.dialog_sign, null, false));
    }
}
