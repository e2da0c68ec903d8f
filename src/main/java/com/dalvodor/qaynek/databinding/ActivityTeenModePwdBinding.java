/*
 * Wraps the inflated activity_teen_mode_pwd tree and exposes four views found by id: a back
 * control, a title label, the password EditText and a confirm control. ivBack and btnConfirm are
 * typed as plain View, so without a cast only View methods, such as click listeners, are available
 * on them.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of activity_teen_mode_pwd.xml, written by hand (no generator here). */
public final class ActivityTeenModePwdBinding implements ViewBinding {

    private final View rootView;
    public final View ivBack;
    public final TextView tvTitle;
    public final EditText etPassword;
    public final View btnConfirm;

    /**
     * Field names match the layout ids one to one, for example ivBack from R.id.ivBack, so
     * renaming an id in the XML means renaming its lookup here.
     */
    private ActivityTeenModePwdBinding(View rootView) {
        this.rootView = rootView;
        ivBack = rootView.findViewById(R.id.ivBack);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        etPassword = rootView.findViewById(R.id.etPassword);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTeenModePwdBinding bind(View rootView) {
        return new ActivityTeenModePwdBinding(rootView);
    }
}
