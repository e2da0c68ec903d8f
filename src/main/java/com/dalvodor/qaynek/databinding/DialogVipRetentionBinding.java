/*
 * Inflates or wraps dialog_vip_retention and exposes a close view and two labels, tv_pay_type and
 * tv_buy; inflate forwards a tree built with no parent to bind.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of dialog_vip_retention (VipRetentionDialog). */
public final class DialogVipRetentionBinding implements ViewBinding {
    private final View rootView;
    public final View ivClose;
    public final TextView tvPayType;
    public final TextView tvBuy;

    /**
     * ivClose and tvBuy use the same ids, iv_close and tv_buy, as DialogVipFullbackBinding, but
     * each binding searches only its own inflated tree, so neither sees the other's views.
     */
    private DialogVipRetentionBinding(View root) {
        rootView = root;
        ivClose = root.findViewById(R.id.iv_close);
        tvPayType = root.findViewById(R.id.tv_pay_type);
        tvBuy = root.findViewById(R.id.tv_buy);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogVipRetentionBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_vip_retention, null, false));
    }

    public static DialogVipRetentionBinding bind(View root) {
        return new DialogVipRetentionBinding(root);
    }
}
