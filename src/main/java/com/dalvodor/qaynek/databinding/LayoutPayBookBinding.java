/*
 * Exposes the views of the book payment panel: a panel container, title, ad and buy texts, an
 * all-chapters text, and recharge and rate views. inflate creates layout_pay_book detached, adds
 * it to parent when asked and returns bind(root); bind also serves a tree inflated elsewhere. All
 * lookups happen once in the private constructor.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_pay_book (MyPayLayout). */
public final class LayoutPayBookBinding implements ViewBinding {
    private final View rootView;
    public final View panel;
    public final TextView tvTitle;
    public final TextView tvAd;
    public final TextView tvBuy;
    public final TextView tvAll;
    public final View tvRecharge;
    public final View tvRate;

    private LayoutPayBookBinding(View root) {
        rootView = root;
        // panel is found by pay_panel rather than being the root, so hiding panel leaves the root
        // itself, and any other children it has, unaffected.
        panel = root.findViewById(R.id.pay_panel);
        tvTitle = root.findViewById(R.id.pay_title);
        tvAd = root.findViewById(R.id.pay_ad);
        tvBuy = root.findViewById(R.id.pay_buy);
        tvAll = root.findViewById(R.id.pay_all);
        tvRecharge = root.findViewById(R.id.pay_recharge);
        tvRate = root.findViewById(R.id.pay_rate);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutPayBookBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pay_book, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LayoutPayBookBinding bind(View root) {
        return new LayoutPayBookBinding(root);
    }
}
