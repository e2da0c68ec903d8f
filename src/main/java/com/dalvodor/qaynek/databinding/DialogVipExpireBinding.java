/*
 * Inflates or wraps dialog_vip_expire and exposes its icon ImageView, the tv_open label and the
 * tv_action view; inflate builds a tree with no parent and forwards it to bind, so both factories
 * share the same three lookups.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of dialog_vip_expire (VipExpireDialog). */
public final class DialogVipExpireBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivIcon;
    public final TextView tvOpen;
    public final View tvAction;

    /**
     * tvAction is typed only as View, so setting its text would need a cast to TextView.
     */
    private DialogVipExpireBinding(View root) {
        rootView = root;
        ivIcon = root.findViewById(R.id.iv_icon);
        tvOpen = root.findViewById(R.id.tv_open);
        tvAction = root.findViewById(R.id.tv_action);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogVipExpireBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_vip_expire, null, false));
    }

    public static DialogVipExpireBinding bind(View root) {
        return new DialogVipExpireBinding(root);
    }
}
