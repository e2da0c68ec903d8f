/*
 * Inflates or wraps dialog_vip_fullback and exposes a close view plus title, subtitle and buy
 * labels; inflate passes a tree built with no parent to bind, which only runs the constructor.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of dialog_vip_fullback (VipFullbackDialog). */
public final class DialogVipFullbackBinding implements ViewBinding {
    private final View rootView;
    public final View ivClose;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final TextView tvBuy;

    private DialogVipFullbackBinding(View root) {
        rootView = root;
        ivClose = root.findViewById(R.id.iv_close);
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubtitle = root.findViewById(R.id.tv_subtitle);
        tvBuy = root.findViewById(R.id.tv_buy);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogVipFullbackBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned root is unattached, and its own
        // layout parameters are not applied until something adds it to a container.
        return bind(inflater.inflate(R.layout.dialog_vip_fullback, null, false));
    }

    public static DialogVipFullbackBinding bind(View root) {
        return new DialogVipFullbackBinding(root);
    }
}
