/*
 * Inflates layout_interaction_video_player and exposes its views: a TXCloudVideoView surface with
 * a thumbnail, loading and state views, a retry view, title and series texts, and a control bar
 * with a play icon, seek bar and time text. Unlike most bindings here it has inflate but no bind,
 * so every instance owns a freshly inflated tree. inflate builds the view, adds it to parent if
 * asked, then runs the constructor lookups.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Binding of layout_interaction_video_player (InteractionVideoPlayer). */
public final class LayoutInteractionVideoPlayerBinding implements ViewBinding {
    private final View rootView;
    public final TXCloudVideoView videoView;
    public final ImageView thumbIv;
    public final View progressBar;
    public final TextView stateTv;
    public final View retryTv;
    public final TextView videoNameTv;
    public final TextView currentSeriseTv;
    public final View seriesMapTv;
    public final View controls;
    public final ImageView playIv;
    public final SeekBar seekBar;
    public final TextView timeTv;

    private LayoutInteractionVideoPlayerBinding(View root) {
        rootView = root;
        videoView = root.findViewById(R.id.video_view);
        thumbIv = root.findViewById(R.id.iv_thumb);
        progressBar = root.findViewById(R.id.progress_bar);
        stateTv = root.findViewById(R.id.tv_state);
        retryTv = root.findViewById(R.id.tv_retry);
        videoNameTv = root.findViewById(R.id.tv_video_name);
        currentSeriseTv = root.findViewById(R.id.tv_current_serise);
        seriesMapTv = root.findViewById(R.id.tv_series_map);
        controls = root.findViewById(R.id.layout_controls);
        playIv = root.findViewById(R.id.iv_play);
        seekBar = root.findViewById(R.id.seek_bar);
        timeTv = root.findViewById(R.id.tv_video_time);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutInteractionVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so that parent only supplies layout params; addView below
        // does the attaching, so with attachToParent true the root becomes parent's last child.
        View root = inflater.inflate(R.layout.layout_interaction_video_player, parent, false);
        if (attachToParent) parent.addView(root);
        return new LayoutInteractionVideoPlayerBinding(root);
    }
}
