/*
 * Resolves the long-video player's views: the TXCloudVideoView surface with thumbnail, pause icon,
 * buffering indicator and net-speed and progress texts; a vertical control bar with back, play,
 * time and seek views plus speed, definition and full-screen buttons; a nested landscape bar; an
 * end-of-play panel; and VIP and purchase panels. inflate inflates layout_long_video_controller
 * and delegates to bind, which also wraps an existing tree. The private constructor resolves every
 * field once, nested binding included.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.MyPayLayoutToLongVideo;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Binding of layout_long_video_controller (LongVideoController). */
public final class LayoutLongVideoControllerBinding implements ViewBinding {
    private final View rootView;
    public final TXCloudVideoView videoView;
    public final View thumbIv;
    public final View pauseIv;
    public final View progressBar;
    public final TextView netSpeedTv;
    public final View speedTv;
    public final TextView progresTv;
    public final View controllerLayoutVertical;
    public final View ivBack;
    public final ImageView ivPlay;
    public final TextView currentTv;
    public final SeekBar seekBar;
    public final TextView totalTimeTv;
    public final View tvSpeed;
    public final View tvDefinition;
    public final View fullScreenTv;
    public final View ivPortraitBack;
    public final LayoutLongVideoFullBinding full;
    public final View playEndLayout;
    public final View ivClose;
    public final View layoutVip;
    public final View buyVipTv;
    public final MyPayLayoutToLongVideo layoutVideoBuy;

    private LayoutLongVideoControllerBinding(View root) {
        rootView = root;
        videoView = root.findViewById(R.id.video_view);
        thumbIv = root.findViewById(R.id.iv_thumb);
        pauseIv = root.findViewById(R.id.iv_pause);
        progressBar = root.findViewById(R.id.progress_bar);
        netSpeedTv = root.findViewById(R.id.tv_net_speed);
        // speedTv reads tv_speed_hint while tvSpeed below reads tv_speed; the two similar names
        // point at different views.
        speedTv = root.findViewById(R.id.tv_speed_hint);
        progresTv = root.findViewById(R.id.tv_progress);
        controllerLayoutVertical = root.findViewById(R.id.controller_layout_vertical);
        ivBack = root.findViewById(R.id.iv_back);
        ivPlay = root.findViewById(R.id.iv_play);
        currentTv = root.findViewById(R.id.tv_current);
        seekBar = root.findViewById(R.id.seek_bar);
        totalTimeTv = root.findViewById(R.id.tv_total_time);
        tvSpeed = root.findViewById(R.id.tv_speed);
        tvDefinition = root.findViewById(R.id.tv_definition);
        fullScreenTv = root.findViewById(R.id.tv_full_screen);
        ivPortraitBack = root.findViewById(R.id.iv_portrait_back);
        // The landscape bar is wrapped by LayoutLongVideoFullBinding, whose lookups search only
        // under the view with id full; because that binding calls findViewById on its root, the
        // layout must contain full or construction throws a NullPointerException.
        full = LayoutLongVideoFullBinding.bind(root.findViewById(R.id.full));
        playEndLayout = root.findViewById(R.id.play_end_layout);
        ivClose = root.findViewById(R.id.iv_close);
        layoutVip = root.findViewById(R.id.layout_vip);
        buyVipTv = root.findViewById(R.id.tv_buy_vip);
        layoutVideoBuy = root.findViewById(R.id.layout_video_buy);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLongVideoControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so parent only supplies layout params; addView attaches it afterwards
        // when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_long_video_controller, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutLongVideoControllerBinding bind(@NonNull View root) {
        return new LayoutLongVideoControllerBinding(root);
    }
}
