/*
 * Wraps an inflated layout_error tree and resolves its image and retry button once through bind.
 * The binding sets no listeners, so the caller wires up the retry action. retryButton is typed as
 * a plain View, so any view type with that id works.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_error (the error view with its retry button, included by lists and tabs). */
public final class LayoutErrorBinding implements ViewBinding {
    private final View rootView;
    public final ImageView errorImage;
    public final View retryButton;

    private LayoutErrorBinding(View root) {
        rootView = root;
        errorImage = root.findViewById(R.id.error_image);
        retryButton = root.findViewById(R.id.retry_button);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutErrorBinding bind(@NonNull View view) {
        return new LayoutErrorBinding(view);
    }
}
