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
    public final View b;
    public final View c;
    public final View e;
    public final LayoutVideoControllerFullBinding f;
    public final View g;
    public final View h;
    public final MyPayLayoutByStage i;
    public final View j;
    public final TextView k;
    public final View l;
    public final View m;
    public final TextView n;
    public final View o;
    public final SeekBar p;
    public final View q;
    public final View r;
    public final ImageView s;
    public final TextView t;
    public final TextView u;

    private LayoutVideoControllerBinding(View root) {
        rootView = root;
        b = root.findViewById(R.id.vc_back);
        c = root.findViewById(R.id.vc_end_back);
        e = root.findViewById(R.id.vc_retry);
        f = LayoutVideoControllerFullBinding.bind(root.findViewById(R.id.vc_full_bar));
        g = root.findViewById(R.id.vc_bar);
        h = root.findViewById(R.id.vc_full_screen);
        i = root.findViewById(R.id.vc_pay);
        j = root.findViewById(R.id.vc_error);
        k = root.findViewById(R.id.vc_net_speed);
        l = root.findViewById(R.id.vc_pause);
        m = root.findViewById(R.id.vc_end);
        n = root.findViewById(R.id.vc_drag);
        o = root.findViewById(R.id.vc_loading);
        p = root.findViewById(R.id.vc_seek);
        q = root.findViewById(R.id.vc_event);
        r = root.findViewById(R.id.vc_fast);
        s = root.findViewById(R.id.vc_thumb);
        t = root.findViewById(R.id.vc_name);
        u = root.findViewById(R.id.vc_episode);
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
