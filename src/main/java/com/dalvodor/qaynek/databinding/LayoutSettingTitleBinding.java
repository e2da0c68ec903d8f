/*
 * Wraps an inflated layout_setting_title view and looks up its about text and back button once;
 * bind passes the view straight to the private constructor, which keeps it as the root that
 * getRoot returns.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of layout_setting_title.xml, written by hand (no generator here). */
public final class LayoutSettingTitleBinding implements ViewBinding {

    private final View rootView;
    public final TextView aboutView;
    public final View backButton;

    private LayoutSettingTitleBinding(View rootView) {
        this.rootView = rootView;
        // aboutView is typed TextView, so the aboutView id must name a TextView or a subclass.
        aboutView = rootView.findViewById(R.id.aboutView);
        backButton = rootView.findViewById(R.id.backButton);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutSettingTitleBinding bind(View rootView) {
        return new LayoutSettingTitleBinding(rootView);
    }
}
