/*
 * Wraps an already inflated fragment_task tree and looks up its header, coin and two list views
 * once, so callers read public fields instead of searching again. bind passes the given view
 * straight to the private constructor, which stores it as the root and resolves every field
 * against it. The class never inflates anything, so the caller creates and attaches the view.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of fragment_task (TaskFragment; the login button has the id tvLogin that its click handler checks). */
public final class FragmentTaskBinding implements ViewBinding {
    private final View rootView;
    public final View taskTopView;
    public final View taskTopLayout;
    public final TextView taskLoginBtn;
    public final View taskCoinGroup;
    public final TextView taskCoinText;
    public final TextView taskCoinTip;
    public final RecyclerView taskSignRecycler;
    public final RecyclerView taskRecycler;

    private FragmentTaskBinding(View root) {
        rootView = root;
        // Each lookup searches the whole subtree under root; an id missing from the layout leaves
        // its field null instead of failing here.
        taskTopView = root.findViewById(R.id.task_top_view);
        taskTopLayout = root.findViewById(R.id.task_top_layout);
        taskLoginBtn = root.findViewById(R.id.tvLogin);
        taskCoinGroup = root.findViewById(R.id.task_coin_group);
        taskCoinText = root.findViewById(R.id.task_coin_text);
        taskCoinTip = root.findViewById(R.id.task_coin_tip);
        taskSignRecycler = root.findViewById(R.id.task_sign_recycler);
        taskRecycler = root.findViewById(R.id.task_recycler);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTaskBinding bind(@NonNull View view) {
        return new FragmentTaskBinding(view);
    }
}
