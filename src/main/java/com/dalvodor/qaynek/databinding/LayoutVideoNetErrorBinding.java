/*
 * Wraps the network error sub-tree that FragmentVideoHomeBinding finds by network_error_layout,
 * and finds its error image and retry button once; bind forwards the root to the private
 * constructor, and getRoot returns that same view.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_video_net_error (HomeVideoFragment's network error). */
public final class LayoutVideoNetErrorBinding implements ViewBinding {
    private final View rootView;
    public final ImageView errorIv;
    public final View retryBtn;

    private LayoutVideoNetErrorBinding(View root) {
        rootView = root;
        errorIv = root.findViewById(R.id.error_iv);
        retryBtn = root.findViewById(R.id.retry_btn);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutVideoNetErrorBinding bind(View root) {
        return new LayoutVideoNetErrorBinding(root);
    }
}
