/*
 * Inflates or wraps the dialog_adv_retain layout and exposes its image, title, content text and
 * the continue, exit, get-ad and close controls. inflate builds the tree with no parent and passes
 * it to bind, so both factories run the same lookups.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;

/** Binding of dialog_adv_retain (AdvRetainDialog, AdvRetainDialogOld: one image and text under both dialogs' names). */
public final class DialogAdvRetainBinding implements ViewBinding {
    private final View rootView;
    public final ImageView dialogImage;
    public final ImageView ivTop;
    public final TextView dialogTitle;
    public final TextView dialogContent;
    public final TextView tvTip;
    public final TextView btnContinue;
    public final View btnExit;
    public final TextView tvGetAd;
    public final View btnClose;

    private DialogAdvRetainBinding(View root) {
        rootView = root;
        dialogImage = root.findViewById(R.id.dialog_image);
        // ivTop looks up the same id as dialogImage, so the two fields hold one ImageView; setting
        // an image through either one changes what the other shows.
        ivTop = root.findViewById(R.id.dialog_image);
        dialogTitle = root.findViewById(R.id.dialog_title);
        dialogContent = root.findViewById(R.id.dialog_content);
        // tvTip and dialogContent are likewise one TextView, so whichever field calls setText last
        // decides the shown text.
        tvTip = root.findViewById(R.id.dialog_content);
        btnContinue = root.findViewById(R.id.btn_continue);
        btnExit = root.findViewById(R.id.btn_exit);
        tvGetAd = root.findViewById(R.id.tv_get_ad);
        btnClose = root.findViewById(R.id.btn_close);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAdvRetainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false means the XML root's layout parameters are not
        // applied here; the view takes its final size from whatever container it is later added
        // to.
        return bind(inflater.inflate(R.layout.dialog_adv_retain, null, false));
    }

    public static DialogAdvRetainBinding bind(View root) {
        return new DialogAdvRetainBinding(root);
    }
}
