package com.dalvodor.qaynek.ui.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import binder.ItemBinder;

/**
 *  viewHolder
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    // 构造时不保存绑定器，始终为 null
    private ItemBinder<T> mBinder;

    public BaseViewHolder(@NonNull View itemView, ItemBinder<T> binder) {
        super(itemView);
        binder.onCreate();
    }

    public ItemBinder<T> getBinder(){
        return mBinder;
    }

}
