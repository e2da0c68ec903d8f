/*
 * Flattens groups and their children into one RecyclerView list in which each group header comes
 * right before its children: with child counts 2 and 3 the positions are G0, C, C, G1, C, C, C.
 * getItemViewType, getGroupIndex and getChildPosition walk the groups to map a flat position back
 * to a header or a child. onBindViewHolder uses them to fetch that item from the subclass and give
 * it to the holder's ItemBinder. A click on a row is passed to that row's binder.
 */
package com.dalvodor.qaynek.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import binder.ItemBinder;

/**
 *  分组 RecyclerView 适配器
 */
public abstract class GroupAdapter<T, R> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 视图类型：组 */
    protected static final int VIEW_TYPE_GROUP = 1;
    /** 视图类型：子控件 */
    protected static final int VIEW_TYPE_CHILD = 2;

    /**
     * 获取组的数量
     */
    public abstract int getGroupCount();

    /**
     * 获取组中 Item 的数量
     */
    public abstract int getChildCount(int groupPosition);

    /**
     * 根据组的位置获取某项
     */
    public abstract T getGroupItem(int groupPosition);

    /**
     * 根据组的位置和子控件的位置获取某个 Item
     */
    public abstract R getChildItem(int groupPosition, int childPosition);


    /**
     * 创建组的 Item 项布局
     */
    public abstract ItemBinder<T> createGroupBinder();

    /**
     * 创建子 Item 项布局
     */
    public abstract ItemBinder<R> createChildBinder();


    @Override
    public int getItemCount() {
        // 每一组都有一个 GroupItem，所以先计入组的数量
        int itemCount = getGroupCount();
        // n holds the group count taken before itemCount grows, so the loop visits each group
        // once; child counts 2 and 3 give 2 + 2 + 3 = 7.
        for (int i = 0, n = itemCount; i < n; i++) {
            itemCount += getChildCount(i);
        }
        return itemCount;
    }

    /**
     * 通过下标得到在哪一组
     */
    public final int getGroupIndex(int modelPosition) {
        // 通过遍历子 Item 个数的方式，用求和运算推算出在哪一组
        for (int i = 0, count = 0; i < getGroupCount(); i++) {
            // count is the first flat position after group i. Position 4 with counts 2 and 3 gives
            // 3, then 7, so it is in group 1; positions past the end give NO_POSITION.
            count += (1 + getChildCount(i));
            if (count > modelPosition) {
                // 返回当前的组索引
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * 通过下标判断当前是哪个子分组
     */
    public int getChildPosition(int modelPosition) {
        int groupIndex = 0;
        // 通过遍历子 Item 个数的方式，用逆运算推算出在哪一组，并且获取下标
        for (; groupIndex < getGroupCount(); groupIndex++) {
            // The +1 covers the group header. After the subtractions modelPosition is the offset
            // inside the group, where 0 is the header, so the child index is one less: position 4
            // leaves offset 1, which is child 0.
            int groupChildCount = getChildCount(groupIndex) + 1;
            if (modelPosition - groupChildCount < 0) {
                return modelPosition - 1;
            }
            modelPosition -= groupChildCount;
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_GROUP;
        } else {
            // Each pass tests position before subtracting one group's size, so it reaches 0 at a
            // header and goes negative inside a group. Position 3 becomes 0 at the second group, a
            // header; position 4 becomes 1 and then -3, a child.
            for (int i = 0; i < getGroupCount(); i++) {
                int itemCount = 1 + getChildCount(i);
                if (position == 0) {
                    return VIEW_TYPE_GROUP;
                } else if (position < 0) {
                    return VIEW_TYPE_CHILD;
                } else {
                    position -= itemCount;
                }
            }
        }
        return VIEW_TYPE_CHILD;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {

            int viewType = getItemViewType(position);
            // 分类集合
            if (viewType == VIEW_TYPE_GROUP) {
                final int groupIndex = getGroupIndex(position);
                // 设置点击监听
                final ItemBinder<T> binder = ((BaseViewHolder<T>)holder).getBinder();
                // The listener is set again on every bind because recycled holders move between
                // rows; the lambda keeps this row's group index.
                holder.itemView.setOnClickListener(view -> onItemClick(binder, groupIndex, view));

                // 设置数据
                binder.setData(getGroupItem(groupIndex));
                // 执行渲染
                binder.render();

            } else if (viewType == VIEW_TYPE_CHILD) {
                final int groupIndex = getGroupIndex(position);
                // Both indices come from the flat position: position 4 with counts 2 and 3 maps to
                // group 1, child 0.
                final int childIndex = getChildPosition(position);
                // 设置点击监听
                final ItemBinder<R> binder = ((BaseViewHolder<R>)holder).getBinder();
                holder.itemView.setOnClickListener(view -> onChildItemClick(binder, groupIndex, childIndex, view));

                // 设置数据
                binder.setData(getChildItem(groupIndex, childIndex));
                // 执行渲染
                binder.render();
            }

        } else {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            ItemBinder<T> groupBinder = createGroupBinder();
            // 创建 Item 视图
            return new BaseViewHolder<>(groupBinder.createView(parent), groupBinder);
        } else if (viewType == VIEW_TYPE_CHILD) {
            ItemBinder<R> childBinder = createChildBinder();
            // 创建 Item 视图
            return new BaseViewHolder<>(childBinder.createView(parent), childBinder);
        }
        return new BaseViewHolder<T>(null, null);
    }

    /***************************** 点击 *****************************/

    private void onItemClick(ItemBinder binder, int groupPosition, View view) {
        binder.onClick();
    }

    private void onChildItemClick(ItemBinder binder, int groupPosition, int childPosition, View view) {
        binder.onClick();
    }
}
