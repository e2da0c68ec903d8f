/*
 * Wraps the inflated activity_video tree and exposes the TXCloudVideoView, the app's
 * VideoController, and the episode views: a trigger view, a panel, its title label and a
 * RecyclerView. All six lookups run once in the constructor, so each field keeps pointing at the
 * same view for the binding's life.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.player.VideoController;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Binding of activity_video (VideoActivity). */
public final class ActivityVideoBinding implements ViewBinding {
    private final View rootView;
    public final TXCloudVideoView videoView;
    public final VideoController controller;
    public final View tvEpisodes;
    public final View episodePanel;
    public final TextView episodeTitle;
    public final RecyclerView rvEpisodes;

    /**
     * Field names differ from the snake_case ids, for example tvEpisodes comes from
     * R.id.video_episodes and controller from R.id.video_controller, so an XML rename has to be
     * matched in these lookups and not in the field names.
     */
    private ActivityVideoBinding(View root) {
        rootView = root;
        videoView = root.findViewById(R.id.video_view);
        controller = root.findViewById(R.id.video_controller);
        tvEpisodes = root.findViewById(R.id.video_episodes);
        episodePanel = root.findViewById(R.id.episode_panel);
        episodeTitle = root.findViewById(R.id.episode_title);
        rvEpisodes = root.findViewById(R.id.rv_episodes);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityVideoBinding bind(View root) {
        return new ActivityVideoBinding(root);
    }
}
