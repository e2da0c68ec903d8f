/*
 * Binds activity_interaction_video_serise to its back button, title text and chapters
 * LinearLayout, each looked up once by id in the constructor.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of activity_interaction_video_serise (InteractionVideoSeriseActivity). */
public final class ActivityInteractionVideoSeriseBinding implements ViewBinding {
    private final View rootView;
    public final View ivBack;
    public final TextView titleTv;
    public final LinearLayout chaptersLayout;

    private ActivityInteractionVideoSeriseBinding(View root) {
        rootView = root;
        ivBack = root.findViewById(R.id.iv_serise_back);
        titleTv = root.findViewById(R.id.tv_serise_title);
        // The field names differ from the ids (ivBack comes from iv_serise_back). layout_chapters
        // must be a LinearLayout or a subclass of it, otherwise this assignment throws
        // ClassCastException.
        chaptersLayout = root.findViewById(R.id.layout_chapters);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInteractionVideoSeriseBinding bind(@NonNull View root) {
        return new ActivityInteractionVideoSeriseBinding(root);
    }
}
