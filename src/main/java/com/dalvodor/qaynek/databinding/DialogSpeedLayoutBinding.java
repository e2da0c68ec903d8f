/*
 * Inflates dialog_speed_layout with no parent and holds its close view, the RecyclerView with id
 * rv_speed and the view with id lan_div; inflate is the only factory.
 */
package com.dalvodor.qaynek.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of dialog_speed_layout (VideoSpeedDialog). */
public final class DialogSpeedLayoutBinding implements ViewBinding {
    private final View rootView;
    public final View ivClose;
    public final RecyclerView recyclerView;
    public final View lanDiv;

    /**
     * ivClose and recyclerView are bound from iv_speed_close and rv_speed, ids whose names differ
     * from the fields, while lanDiv matches lan_div.
     */
    private DialogSpeedLayoutBinding(View root) {
        rootView = root;
        ivClose = root.findViewById(R.id.iv_speed_close);
        recyclerView = root.findViewById(R.id.rv_speed);
        lanDiv = root.findViewById(R.id.lan_div);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSpeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return new DialogSpeedLayoutBinding(inflater.inflate(R.layout.dialog_speed_layout, null, false));
    }
}
