/*
 * Wraps an inflated fragment_home_video_web tree and exposes its single BridgeWebView, found by id
 * web_view.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.kys.jswebviewlib.BridgeWebView;

/** Binding of fragment_home_video_web (HomeVideoListFragment). */
public final class FragmentHomeVideoWebBinding implements ViewBinding {
    private final View rootView;
    public final BridgeWebView webView;

    private FragmentHomeVideoWebBinding(View root) {
        rootView = root;
        // The field is typed as BridgeWebView, so that class's members are reachable without a
        // cast; the lookup yields null if web_view is absent from the tree.
        webView = root.findViewById(R.id.web_view);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeVideoWebBinding bind(@NonNull View view) {
        return new FragmentHomeVideoWebBinding(view);
    }
}
