/*
 * Binds activity_long_video: the player container, a LongVideoController and an
 * AdvVideoController, and the info block with its name, description and episode texts. The
 * constructor finds each view once by id, and the field names differ from the ids (nameTv comes
 * from tv_long_video_name).
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.player.AdvVideoController;
import com.dalvodor.qaynek.player.LongVideoController;

/** Binding of activity_long_video (LongVideoActivity). */
public final class ActivityLongVideoBinding implements ViewBinding {
    private final View rootView;
    public final View playerContainer;
    public final LongVideoController videoController;
    public final AdvVideoController advController;
    public final View infoLayout;
    public final TextView nameTv;
    public final TextView descTv;
    public final TextView episodesTv;

    private ActivityLongVideoBinding(View root) {
        rootView = root;
        playerContainer = root.findViewById(R.id.player_container);
        // The two controllers are separate views with their own ids. Each field is null only if
        // its id is missing from the layout, and a view of another class at either id throws
        // ClassCastException here.
        videoController = root.findViewById(R.id.long_video_controller);
        advController = root.findViewById(R.id.adv_video_controller);
        infoLayout = root.findViewById(R.id.layout_video_info);
        nameTv = root.findViewById(R.id.tv_long_video_name);
        descTv = root.findViewById(R.id.tv_long_video_desc);
        episodesTv = root.findViewById(R.id.tv_long_video_episodes);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLongVideoBinding bind(@NonNull View root) {
        return new ActivityLongVideoBinding(root);
    }
}
