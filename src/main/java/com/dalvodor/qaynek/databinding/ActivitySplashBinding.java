/*
 * Wraps the inflated activity_splash tree and exposes the FrameLayout with id splash_container
 * and, through a nested LayoutAgreementBinding, the agreement subtree; bind simply forwards to the
 * private constructor.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** View binding of activity_splash.xml, written by hand (no generator here). */
public final class ActivitySplashBinding implements ViewBinding {

    private final View rootView;
    public final FrameLayout splashContainer;
    public final LayoutAgreementBinding agreementLayout;

    private ActivitySplashBinding(View rootView) {
        this.rootView = rootView;
        splashContainer = rootView.findViewById(R.id.splash_container);
        // The nested binding is scoped to the agreement_layout subtree, so callers reach its
        // children as agreementLayout's fields.
        agreementLayout = LayoutAgreementBinding.bind(rootView.findViewById(R.id.agreement_layout));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        return new ActivitySplashBinding(rootView);
    }
}
