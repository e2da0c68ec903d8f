package com.dalvodor.qaynek.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

/**
 * Base of the dialogs: shows the root of createBinding() without a title or frame, and calls
 * initWindow each time the dialog starts, where subclasses size and place the window.
 */
public abstract class BaseDialogFragment<VB extends ViewBinding> extends DialogFragment {

    private VB binding;

    @NonNull
    public abstract VB createBinding();

    public VB getBinding() {
        return binding;
    }

    /** The window animation style; 0 keeps the default. */
    public int getAnimationStyle() {
        return 0;
    }

    public void initWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            initWindow();
        }
    }
}
