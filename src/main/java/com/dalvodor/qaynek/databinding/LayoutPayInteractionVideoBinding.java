/*
 * Inflates layout_pay_interaction_video and exposes its back button, series view, and title,
 * balance and buy texts. There is no bind method, so every instance comes from inflate, which
 * inflates detached using parent for layout params, adds the root to parent only if attachToParent
 * is true, then runs the constructor lookups.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_pay_interaction_video (MyPayLayoutToInteractionVideo). */
public final class LayoutPayInteractionVideoBinding implements ViewBinding {
    private final View rootView;
    public final View ivBack;
    public final View seriesTv;
    public final TextView titleTv;
    public final TextView balanceTv;
    public final TextView buyTv;

    private LayoutPayInteractionVideoBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_pay_back);
        seriesTv = root.findViewById(R.id.tv_pay_series);
        titleTv = root.findViewById(R.id.tv_pay_title);
        balanceTv = root.findViewById(R.id.tv_pay_balance);
        buyTv = root.findViewById(R.id.tv_pay_buy);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPayInteractionVideoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the view gets parent's layout params but stays detached, so
        // the caller must add it before it shows.
        View root = inflater.inflate(R.layout.layout_pay_interaction_video, parent, false);
        if (attachToParent) parent.addView(root);
        return new LayoutPayInteractionVideoBinding(root);
    }
}
