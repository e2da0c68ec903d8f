/*
 * Pairs an item view with the ItemBinder that fills it; the constructor calls the binder's
 * onCreate once, when the holder is built, before any data is bound.
 */
package com.dalvodor.qaynek.ui.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import binder.ItemBinder;

/**
 *  viewHolder
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    // Item 管理器
    private ItemBinder<T> mBinder;

    public BaseViewHolder(@NonNull View itemView, ItemBinder<T> binder) {
        super(itemView);
        mBinder = binder;
        binder.onCreate();
    }

    public ItemBinder<T> getBinder(){
        return mBinder;
    }

}
