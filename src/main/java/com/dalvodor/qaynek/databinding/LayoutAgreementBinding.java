/*
 * Wraps an inflated layout_agreement view and finds its single agree button once; bind forwards to
 * the private constructor, and getRoot returns exactly the view passed in.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** View binding of layout_agreement.xml (the splash's retry banner), written by hand. */
public final class LayoutAgreementBinding implements ViewBinding {

    private final View rootView;
    public final View btnAgree;

    private LayoutAgreementBinding(View rootView) {
        this.rootView = rootView;
        btnAgree = rootView.findViewById(R.id.btn_agree);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAgreementBinding bind(@NonNull View rootView) {
        return new LayoutAgreementBinding(rootView);
    }
}
