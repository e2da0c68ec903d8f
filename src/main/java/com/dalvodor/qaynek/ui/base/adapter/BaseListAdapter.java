/*
 * Shows a flat list of items through ItemBinders. onCreateViewHolder asks the subclass for a
 * binder for each view type and wraps the binder's view in a BaseViewHolder. onBindViewHolder then
 * hands the item at each position to that holder's binder and renders it. The public items list is
 * the only data source for size, getItem and getItemCount.
 */
package com.dalvodor.qaynek.ui.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import binder.ItemBinder;

/**
 * 基类适配器
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 数据集合
     */
    @SuppressWarnings("all")
    public final List<T> items = new ArrayList<>();
    public int size(){
        return items.size();
    }
    public T getItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * 新建 Item 管理器
     *
     * @param viewType     Item 类型
     */
    public abstract ItemBinder<T> newBinder(int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBinder<T> binder = newBinder(viewType);
        // 创建 Item 视图
        return new BaseViewHolder<>(binder.createView(parent), binder);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            // 设置数据
            ItemBinder<T> binder = ((BaseViewHolder<T>) holder).getBinder();
            // Holders are recycled, so the binder gets new data and renders again on every bind;
            // getItem throws for a position outside items.
            binder.setData(getItem(position));
            // 执行渲染
            binder.render();
        } else {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
    }
}
