/*
 * Inflates layout_pay_long_video and exposes its back button, a LinearLayout content area, balance
 * and buy texts, and replay and VIP views. Only inflate creates instances: it inflates detached,
 * adds the root to parent when attachToParent is true, then resolves every field once in the
 * private constructor.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_pay_long_video (MyPayLayoutToLongVideo). */
public final class LayoutPayLongVideoBinding implements ViewBinding {
    private final View rootView;
    public final View ivBack;
    public final LinearLayout content;
    public final TextView balanceTv;
    public final View replayTv;
    public final TextView buyTv;
    public final View vipTv;

    private LayoutPayLongVideoBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_pay_back);
        // content is typed as LinearLayout, so the view with id pay_content must be a LinearLayout
        // or a subclass; any other type makes this assignment throw ClassCastException.
        content = root.findViewById(R.id.pay_content);
        balanceTv = root.findViewById(R.id.tv_pay_balance);
        replayTv = root.findViewById(R.id.tv_pay_replay);
        buyTv = root.findViewById(R.id.tv_pay_buy);
        vipTv = root.findViewById(R.id.tv_pay_vip);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPayLongVideoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pay_long_video, parent, false);
        if (attachToParent) parent.addView(root);
        return new LayoutPayLongVideoBinding(root);
    }
}
