/*
 * Resolves the short-video controller's views: back, retry and end views, a portrait bar with a
 * full-screen toggle, a nested landscape bar binding, a MyPayLayoutByStage payment overlay, error,
 * pause, loading, event and fast views, a seek bar with a drag text, a thumbnail, and name,
 * episode and net-speed texts. inflate inflates layout_video_controller detached, attaches it only
 * when asked and calls bind; bind can also wrap an existing tree. The private constructor performs
 * every lookup once.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.MyPayLayoutByStage;

/** Binding of layout_video_controller (VideoController). */
public final class LayoutVideoControllerBinding implements ViewBinding {
    private final View rootView;
    public final View vcBack;
    public final View vcEndBack;
    public final View vcRetry;
    public final LayoutVideoControllerFullBinding vcFullBar;
    public final View vcBar;
    public final View vcFullScreen;
    public final MyPayLayoutByStage vcPay;
    public final View vcError;
    public final TextView vcNetSpeed;
    public final View vcPause;
    public final View vcEnd;
    public final TextView vcDrag;
    public final View vcLoading;
    public final SeekBar vcSeek;
    public final View vcEvent;
    public final View vcFast;
    public final ImageView vcThumb;
    public final TextView vcName;
    public final TextView vcEpisode;

    private LayoutVideoControllerBinding(View root) {
        rootView = root;
        vcBack = root.findViewById(R.id.vc_back);
        vcEndBack = root.findViewById(R.id.vc_end_back);
        vcRetry = root.findViewById(R.id.vc_retry);
        // The landscape bar is wrapped in LayoutVideoControllerFullBinding, whose vcf ids are
        // searched only inside the vc_full_bar sub-tree; because that binding calls findViewById
        // on the root it gets, the layout must contain vc_full_bar or construction throws a
        // NullPointerException.
        vcFullBar = LayoutVideoControllerFullBinding.bind(root.findViewById(R.id.vc_full_bar));
        vcBar = root.findViewById(R.id.vc_bar);
        vcFullScreen = root.findViewById(R.id.vc_full_screen);
        // vcPay is the custom MyPayLayoutByStage view, so the id vc_pay must name that type or the
        // assignment throws ClassCastException.
        vcPay = root.findViewById(R.id.vc_pay);
        vcError = root.findViewById(R.id.vc_error);
        vcNetSpeed = root.findViewById(R.id.vc_net_speed);
        vcPause = root.findViewById(R.id.vc_pause);
        vcEnd = root.findViewById(R.id.vc_end);
        vcDrag = root.findViewById(R.id.vc_drag);
        vcLoading = root.findViewById(R.id.vc_loading);
        vcSeek = root.findViewById(R.id.vc_seek);
        vcEvent = root.findViewById(R.id.vc_event);
        vcFast = root.findViewById(R.id.vc_fast);
        vcThumb = root.findViewById(R.id.vc_thumb);
        vcName = root.findViewById(R.id.vc_name);
        vcEpisode = root.findViewById(R.id.vc_episode);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutVideoControllerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_video_controller, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LayoutVideoControllerBinding bind(View root) {
        return new LayoutVideoControllerBinding(root);
    }
}
