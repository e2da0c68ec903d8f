/*
 * Wraps an inflated fragment_person_blackip tree and exposes seventeen views found by id: a
 * SimpleDraweeView avatar, seven TextViews (version, version name, login, nickname, cache size,
 * teen mode and action), and nine plain views: the mask, the cache, contact, help, feedback, about
 * and history rows, the account entry and the ivOpenTeenMode view. It shares ids such as ivAvatar,
 * tvNickname, viewMask, rlHistory and tvAction with FragmentPersonBinding, but each binding
 * searches only the tree it is given.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;
import com.facebook.drawee.view.SimpleDraweeView;

/** View binding of fragment_person_blackip.xml, written by hand (no generator here). */
public final class FragmentPersonBlackipBinding implements ViewBinding {

    private final View rootView;
    public final SimpleDraweeView ivAvatar;
    public final TextView tvVersion;
    public final TextView tvVersionName;
    public final TextView tvLogin;
    public final TextView tvNickname;
    public final View viewMask;
    public final TextView tvCacheSize;
    public final View rlCache;
    public final View rlContact;
    public final View rlHelp;
    public final View rlFeedback;
    public final View rlAbout;
    public final View tvAccount;
    public final View rlHistory;
    public final TextView tvTeenMode;
    public final View ivOpenTeenMode;
    public final TextView tvAction;

    /**
     * All seventeen lookups run here once; an id missing from this layout leaves its field null,
     * and tvAccount and ivOpenTeenMode are typed only as View despite their prefixes.
     */
    private FragmentPersonBlackipBinding(View rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvVersion = rootView.findViewById(R.id.tvVersion);
        tvVersionName = rootView.findViewById(R.id.tvVersionName);
        tvLogin = rootView.findViewById(R.id.tvLogin);
        tvNickname = rootView.findViewById(R.id.tvNickname);
        viewMask = rootView.findViewById(R.id.viewMask);
        tvCacheSize = rootView.findViewById(R.id.tvCacheSize);
        rlCache = rootView.findViewById(R.id.rlCache);
        rlContact = rootView.findViewById(R.id.rlContact);
        rlHelp = rootView.findViewById(R.id.rlHelp);
        rlFeedback = rootView.findViewById(R.id.rlFeedback);
        rlAbout = rootView.findViewById(R.id.rlAbout);
        tvAccount = rootView.findViewById(R.id.tvAccount);
        rlHistory = rootView.findViewById(R.id.rlHistory);
        tvTeenMode = rootView.findViewById(R.id.tvTeenMode);
        ivOpenTeenMode = rootView.findViewById(R.id.ivOpenTeenMode);
        tvAction = rootView.findViewById(R.id.tvAction);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentPersonBlackipBinding bind(View rootView) {
        return new FragmentPersonBlackipBinding(rootView);
    }
}
