/*
 * Holds the root of an inflated activity_onekey_login tree and looks up its close button and
 * content view once, so callers reach them as fields instead of calling findViewById again.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of activity_onekey_login.xml, written by hand (no generator here). */
public final class ActivityOnekeyLoginBinding implements ViewBinding {

    private final View rootView;
    public final View closeButton;
    public final View contentView;

    /**
     * If either id is absent from rootView's tree, findViewById returns null, and that field stays
     * null for as long as the binding lives.
     */
    private ActivityOnekeyLoginBinding(View rootView) {
        this.rootView = rootView;
        closeButton = rootView.findViewById(R.id.closeButton);
        contentView = rootView.findViewById(R.id.contentView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityOnekeyLoginBinding bind(View rootView) {
        return new ActivityOnekeyLoginBinding(rootView);
    }
}
