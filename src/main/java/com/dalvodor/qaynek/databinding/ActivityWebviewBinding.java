/*
 * Wraps the inflated activity_webview tree and exposes a nested LayoutWebTitleBinding for the
 * title bar and the FrameLayout with id fragment_content.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** View binding of activity_webview.xml, written by hand (no generator here). */
public final class ActivityWebviewBinding implements ViewBinding {

    private final View rootView;
    public final LayoutWebTitleBinding titleBar;
    public final FrameLayout fragmentContent;

    private ActivityWebviewBinding(View rootView) {
        this.rootView = rootView;
        // The title bar gets its own binding, bound to the subtree with id titleBar, so its child
        // views are reached through titleBar's fields.
        titleBar = LayoutWebTitleBinding.bind(rootView.findViewById(R.id.titleBar));
        fragmentContent = rootView.findViewById(R.id.fragment_content);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityWebviewBinding bind(View rootView) {
        return new ActivityWebviewBinding(rootView);
    }
}
