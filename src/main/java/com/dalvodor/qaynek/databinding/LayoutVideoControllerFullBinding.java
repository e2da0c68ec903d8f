/*
 * Resolves the landscape controller bar inside the vc_full_bar sub-tree: back and play views, a
 * drag text, a seek bar, and name and episode texts. Only bind creates it, and
 * LayoutVideoControllerBinding calls bind with that sub-tree's root, so the six lookups never
 * reach views outside it.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of layout_video_controller_full (VideoController, landscape). */
public final class LayoutVideoControllerFullBinding implements ViewBinding {
    private final View rootView;
    public final View vcfBack;
    public final View vcfPlay;
    public final TextView vcfDrag;
    public final SeekBar vcfSeek;
    public final TextView vcfName;
    public final TextView vcfEpisode;

    private LayoutVideoControllerFullBinding(View root) {
        rootView = root;
        vcfBack = root.findViewById(R.id.vcf_back);
        vcfPlay = root.findViewById(R.id.vcf_play);
        vcfDrag = root.findViewById(R.id.vcf_drag);
        // vcfSeek is a SeekBar separate from the portrait vcSeek; nothing here keeps their
        // progress in step.
        vcfSeek = root.findViewById(R.id.vcf_seek);
        vcfName = root.findViewById(R.id.vcf_name);
        vcfEpisode = root.findViewById(R.id.vcf_episode);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutVideoControllerFullBinding bind(View root) {
        return new LayoutVideoControllerFullBinding(root);
    }
}
