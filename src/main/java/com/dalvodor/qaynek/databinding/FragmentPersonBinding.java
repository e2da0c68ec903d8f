/*
 * Wraps an inflated fragment_person tree and exposes thirteen views found by id: a
 * SimpleDraweeView avatar, a settings ImageView, five labels (score, action, nickname, VIP date
 * and user id), and six plain views for options, history, record, VIP, a badge and a mask. The
 * avatar is Fresco's SimpleDraweeView, so an image URI can be set on it directly without a
 * separate image loader.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;
import com.facebook.drawee.view.SimpleDraweeView;

/** View binding of fragment_person.xml, written by hand (no generator here). */
public final class FragmentPersonBinding implements ViewBinding {

    private final View rootView;
    public final SimpleDraweeView ivAvatar;
    public final ImageView ivSetting;
    public final TextView tvScore;
    public final TextView tvAction;
    public final TextView tvNickname;
    public final View layoutOptions;
    public final View rlHistory;
    public final View tvRecord;
    public final View tvVip;
    public final TextView tvVipDate;
    public final View vipBadge;
    public final View viewMask;
    public final TextView tvUserId;

    /**
     * Field names equal the camelCase ids one to one; tvRecord and tvVip are typed only as View,
     * so changing their text would need a cast, and any id missing from the layout leaves its
     * field null.
     */
    private FragmentPersonBinding(View rootView) {
        this.rootView = rootView;
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        ivSetting = rootView.findViewById(R.id.ivSetting);
        tvScore = rootView.findViewById(R.id.tvScore);
        tvAction = rootView.findViewById(R.id.tvAction);
        tvNickname = rootView.findViewById(R.id.tvNickname);
        layoutOptions = rootView.findViewById(R.id.layoutOptions);
        rlHistory = rootView.findViewById(R.id.rlHistory);
        tvRecord = rootView.findViewById(R.id.tvRecord);
        tvVip = rootView.findViewById(R.id.tvVip);
        tvVipDate = rootView.findViewById(R.id.tvVipDate);
        vipBadge = rootView.findViewById(R.id.vipBadge);
        viewMask = rootView.findViewById(R.id.viewMask);
        tvUserId = rootView.findViewById(R.id.tvUserId);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentPersonBinding bind(View rootView) {
        return new FragmentPersonBinding(rootView);
    }
}
