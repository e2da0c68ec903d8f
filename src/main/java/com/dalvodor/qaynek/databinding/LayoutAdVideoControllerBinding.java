/*
 * Holds the views of the pre-roll ad overlay: a cover image, a NativeAdContainer with a MediaView
 * for the ad video, and countdown, close, mute, back and full-screen controls. inflate builds the
 * layout and then goes through bind, and bind can also wrap a tree inflated elsewhere. Both end in
 * the private constructor, which performs every lookup against the given root.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/** Binding of layout_ad_video_controller (AdvVideoController's pre-roll ad views). */
public final class LayoutAdVideoControllerBinding implements ViewBinding {
    private final View rootView;
    public final ImageView coverIv;
    public final NativeAdContainer tencentAdContainer;
    public final MediaView mediaView;
    public final View backIv;
    public final TextView countdownTv;
    public final View closeBtn;
    public final ImageView muteIv;
    public final View fullScreenIv;

    private LayoutAdVideoControllerBinding(View root) {
        rootView = root;
        coverIv = root.findViewById(R.id.iv_ad_cover);
        tencentAdContainer = root.findViewById(R.id.tencent_ad_container);
        mediaView = root.findViewById(R.id.media_view);
        backIv = root.findViewById(R.id.ic_back_landscape);
        countdownTv = root.findViewById(R.id.tv_ad_countdown);
        closeBtn = root.findViewById(R.id.rl_close);
        muteIv = root.findViewById(R.id.tv_mute);
        fullScreenIv = root.findViewById(R.id.ll_enter_full_portrait);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAdVideoControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params, while the
        // addView below decides attachment; when attachToParent is true, parent must not be null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.layout_ad_video_controller, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutAdVideoControllerBinding bind(@NonNull View root) {
        return new LayoutAdVideoControllerBinding(root);
    }
}
