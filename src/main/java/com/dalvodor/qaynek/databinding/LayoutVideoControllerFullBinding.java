package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_video_controller_full (VideoController, landscape). */
public final class LayoutVideoControllerFullBinding implements ViewBinding {
    private final View rootView;
    public final View b;
    public final View d;
    public final TextView f;
    public final SeekBar g;
    public final TextView h;
    public final TextView i;

    private LayoutVideoControllerFullBinding(View root) {
        rootView = root;
        b = root.findViewById(R.id.vcf_back);
        d = root.findViewById(R.id.vcf_play);
        f = root.findViewById(R.id.vcf_drag);
        g = root.findViewById(R.id.vcf_seek);
        h = root.findViewById(R.id.vcf_name);
        i = root.findViewById(R.id.vcf_episode);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutVideoControllerFullBinding bind(View root) {
        return new LayoutVideoControllerFullBinding(root);
    }
}
