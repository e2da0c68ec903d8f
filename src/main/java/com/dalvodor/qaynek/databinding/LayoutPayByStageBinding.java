/*
 * Holds the staged payment overlay's views: a cover image, back and event buttons, title and hint
 * texts, ad, coin and all texts, two VIP option texts, a meal text, a check box, a score text and
 * a retry view. There are two ways in: inflate inflates layout_pay_by_stage detached, adds it to
 * parent when attachToParent is true, then calls bind; bind wraps an existing tree. Both reach the
 * private constructor, which resolves each field once and leaves null for any id the tree lacks.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_pay_by_stage (MyPayLayoutByStage). */
public final class LayoutPayByStageBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivCover;
    public final View ivBack;
    public final View tvEvent;
    public final TextView tvTitle;
    public final TextView tvHint;
    public final TextView tvAd;
    public final TextView tvCoin;
    public final TextView tvAll;
    public final TextView tvVipFirst;
    public final TextView tvVipSecond;
    public final TextView tvMeal;
    public final CheckBox checkBox;
    public final TextView tvScore;
    public final View tvRetry;

    private LayoutPayByStageBinding(View root) {
        rootView = root;
        ivCover = root.findViewById(R.id.pay_cover);
        ivBack = root.findViewById(R.id.pay_back);
        tvEvent = root.findViewById(R.id.pay_event);
        tvTitle = root.findViewById(R.id.pay_title);
        tvHint = root.findViewById(R.id.pay_hint);
        tvAd = root.findViewById(R.id.pay_ad);
        tvCoin = root.findViewById(R.id.pay_coin);
        tvAll = root.findViewById(R.id.pay_all);
        tvVipFirst = root.findViewById(R.id.pay_vip_first);
        tvVipSecond = root.findViewById(R.id.pay_vip_second);
        tvMeal = root.findViewById(R.id.pay_meal);
        // checkBox is the only input here that holds state; the binding copies nothing from it, so
        // its checked state has to be read from the widget itself.
        checkBox = root.findViewById(R.id.check_box);
        tvScore = root.findViewById(R.id.pay_score);
        tvRetry = root.findViewById(R.id.pay_retry);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutPayByStageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pay_by_stage, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LayoutPayByStageBinding bind(View root) {
        return new LayoutPayByStageBinding(root);
    }
}
