/*
 * Wraps the inflated activity_setting tree and exposes its version and cache-size labels, the
 * login button, and the rows for about, account, agreement, privacy, feedback, help and cache. The
 * title bar is wrapped in its own LayoutSettingTitleBinding, so callers reach its children through
 * titleBar and not through this class's fields.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of activity_setting.xml, written by hand (no generator here). */
public final class ActivitySettingBinding implements ViewBinding {

    private final View rootView;
    public final LayoutSettingTitleBinding titleBar;
    public final TextView versionView;
    public final TextView cacheSizeView;
    public final TextView loginButton;
    public final View aboutItem;
    public final View accountItem;
    public final View agreementItem;
    public final View privacyItem;
    public final View feedbackItem;
    public final View helpItem;
    public final View cacheItem;

    private ActivitySettingBinding(View rootView) {
        this.rootView = rootView;
        // The view with id titleBar goes straight into LayoutSettingTitleBinding.bind, so the
        // nested binding searches only inside that subtree; ids it uses can repeat elsewhere in
        // the screen without clashing.
        titleBar = LayoutSettingTitleBinding.bind(rootView.findViewById(R.id.titleBar));
        versionView = rootView.findViewById(R.id.versionView);
        cacheSizeView = rootView.findViewById(R.id.cacheSizeView);
        loginButton = rootView.findViewById(R.id.loginButton);
        aboutItem = rootView.findViewById(R.id.aboutItem);
        accountItem = rootView.findViewById(R.id.accountItem);
        agreementItem = rootView.findViewById(R.id.agreementItem);
        privacyItem = rootView.findViewById(R.id.privacyItem);
        feedbackItem = rootView.findViewById(R.id.feedbackItem);
        helpItem = rootView.findViewById(R.id.helpItem);
        cacheItem = rootView.findViewById(R.id.cacheItem);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding bind(View rootView) {
        return new ActivitySettingBinding(rootView);
    }
}
