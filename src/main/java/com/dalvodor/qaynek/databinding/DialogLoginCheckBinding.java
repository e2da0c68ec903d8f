/*
 * Inflates dialog_login_check with no parent and keeps its confirm and close views; unlike several
 * dialog bindings here, it offers only inflate and has no bind for an existing view.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of dialog_login_check.xml, written by hand (no generator here). */
public final class DialogLoginCheckBinding implements ViewBinding {

    private final View rootView;
    public final View btnConfirm;
    public final View btnClose;

    private DialogLoginCheckBinding(View rootView) {
        this.rootView = rootView;
        btnConfirm = rootView.findViewById(R.id.btn_confirm);
        btnClose = rootView.findViewById(R.id.btn_close);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogLoginCheckBinding inflate(LayoutInflater inflater) {
        // The constructor runs directly on the new tree; with no parent, the root's layout
        // parameters take effect only once it is placed in a container.
        return new DialogLoginCheckBinding(inflater.inflate(R.layout.dialog_login_check, null, false));
    }
}
