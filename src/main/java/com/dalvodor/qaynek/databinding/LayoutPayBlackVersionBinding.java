/*
 * Inflates or wraps layout_pay_black_version and exposes its two buy texts and a score text.
 * inflate always inflates detached and adds the root to parent only when attachToParent is true;
 * either way it finishes through bind, whose private constructor does the three lookups against
 * the root.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_pay_black_version (MyPayLayoutToBlackVersion). */
public final class LayoutPayBlackVersionBinding implements ViewBinding {
    private final View rootView;
    public final TextView buyOneTv;
    public final TextView buyTwoTv;
    public final TextView scoreTv;

    private LayoutPayBlackVersionBinding(View root) {
        rootView = root;
        buyOneTv = root.findViewById(R.id.black_buy_one);
        buyTwoTv = root.findViewById(R.id.black_buy_two);
        scoreTv = root.findViewById(R.id.black_score);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutPayBlackVersionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater use parent's layout params without
        // adding the view twice.
        View root = inflater.inflate(R.layout.layout_pay_black_version, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LayoutPayBlackVersionBinding bind(View root) {
        return new LayoutPayBlackVersionBinding(root);
    }
}
