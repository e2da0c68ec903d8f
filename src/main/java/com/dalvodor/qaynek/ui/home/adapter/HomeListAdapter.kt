/*
 * Turns a flat list of HomeItem rows into a RecyclerView by giving each row type its own binder.
 * Titles, three-poster grids, single resources and template-six modules read their module from
 * data.bean, and unknown types get an empty view. Each resource tap ends in open, whether it comes
 * from the nested Model1Adapter, a single row or a template-six poster. open starts the screen for
 * the content type and then tracks the click with the page's name. Display names come from title,
 * which chooses between the Chinese and Uyghur fields by AppConfig.isChinese.
 */
package com.dalvodor.qaynek.ui.home.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.Analytics
import app.core.AppConfig
import binder.ItemBinder
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.model.bean.HomeModelBean
import com.dalvodor.qaynek.model.bean.HomePageBean
import com.dalvodor.qaynek.ui.activity.BookDetailNewActivity
import com.dalvodor.qaynek.ui.activity.InteractionVideoActivity
import com.dalvodor.qaynek.ui.activity.LongVideoActivity
import com.dalvodor.qaynek.ui.activity.VideoActivity
import com.dalvodor.qaynek.ui.base.adapter.BaseListAdapter
import com.dalvodor.qaynek.ui.base.adapter.GroupAdapter
import com.dalvodor.qaynek.widget.view.PosterView
import entity.HomeItem

/**
 * The rows of a home tab, one binder per HomeItem type: module titles, rows of three posters
 * (Model1Adapter), single resources, and template-six modules as a grouped list (each label with
 * its posters). A tapped resource opens by its content type.
 */
class HomeListAdapter(
    list: List<HomeItem>,
    context: Context?,
    private val pageBean: HomePageBean,
    categoryIndex: Int
) : BaseListAdapter<HomeItem>() {

    init {
        // The list's elements are copied into the base adapter's items, so later changes to the
        // caller's list are not seen.
        items.addAll(list)
    }

    fun setNewData(list: List<HomeItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type

    /**
     * Both single types share one binder. Any unlisted type gets an EmptyBinder, so unknown
     * modules are drawn as a bare view.
     */
    override fun newBinder(viewType: Int): ItemBinder<HomeItem> = when (viewType) {
        HomeItem.TYPE_TITLE -> TitleBinder()
        HomeItem.TYPE_THREE -> ThreeBinder()
        HomeItem.TYPE_SINGLE, HomeItem.TYPE_SINGLE_WIDE -> SingleBinder()
        HomeItem.TYPE_TEMPLATE_SIX -> TemplateSixBinder()
        else -> EmptyBinder()
    }

    /** Opens a resource: 1 short drama, 2 novel, 3 interactive drama, 5 series and 6 film (long video). */
    fun open(context: Context, bean: HomeModelBean.ModelBean?) {
        // A null bean or contentId does nothing. A type outside 1, 2, 3, 5 and 6 returns before
        // tracking, so contentType 4, for example, neither opens nor is tracked.
        val id = bean?.contentId ?: return
        when (bean.contentType) {
            1 -> VideoActivity.start(context, id)
            2 -> BookDetailNewActivity.start(context, id)
            3 -> InteractionVideoActivity.start(context, id)
            5, 6 -> LongVideoActivity.start(context, id)
            else -> return
        }
        Analytics.trackReadClick("首页", bean.name, pageBean.name)
    }

    /**
     * Picks by AppConfig.isChinese each time it is called; a null name leaves the text empty.
     */
    private fun title(name: String?, uyghurName: String?) = if (AppConfig.isChinese) name else uyghurName

    private inner class TitleBinder : ItemBinder<HomeItem>() {
        override fun getLayoutId() = R.layout.item_home_title

        override fun render() {
            val text = itemView as TextView
            text.text = title(data.bean.name, data.bean.uyghurName)
            // Chinese titles align to the start, and titles in the other language align to the
            // end.
            text.gravity = if (AppConfig.isChinese) Gravity.START else Gravity.END
        }
    }

    /** Up to three posters side by side. */
    private inner class ThreeBinder : ItemBinder<HomeItem>() {
        override fun getLayoutId() = R.layout.item_home_grid

        /**
         * The three-column grid is set once per view; render only swaps the adapter.
         */
        override fun onCreate() {
            (itemView as RecyclerView).layoutManager = GridLayoutManager(itemView.context, 3)
        }

        override fun render() {
            // A fresh Model1Adapter is made on each bind, with showLabel turned into a boolean by
            // comparing it with 1. The click reads the poster back from that adapter by position.
            val adapter = Model1Adapter(data.bean.showLabel == 1, data.bean.haveLabel)
            adapter.setOnItemClickListener { _, view, position -> open(view.context, adapter.getItem(position)) }
            adapter.setNewData(data.bean.commonResourceList)
            (itemView as RecyclerView).adapter = adapter
        }
    }

    /** One resource per row: cover, name and author. */
    private inner class SingleBinder : ItemBinder<HomeItem>() {
        override fun getLayoutId() = R.layout.item_home_single

        override fun onCreate() {
            // The listener is set once per view but reads data when tapped, so it opens the bean
            // of whichever row is bound at that moment.
            itemView.setOnClickListener { open(itemView.context, data.bean.modelBean) }
        }

        override fun render() {
            val bean = data.bean.modelBean ?: return
            itemView.findViewById<PosterView>(R.id.single_cover)?.loadImage(bean.imgVertical ?: "", bean.wechatImgVertical ?: "")
            itemView.findViewById<TextView>(R.id.single_name)?.text = title(bean.name, bean.uyghurName)
            itemView.findViewById<TextView>(R.id.single_author)?.text = bean.author
        }
    }

    /** Template six: every label of the module as a group, followed by its posters three to a row. */
    private inner class TemplateSixBinder : ItemBinder<HomeItem>() {
        /**
         * Each binder, and so each view, owns one TemplateSixAdapter; render just swaps its
         * labels.
         */
        private val adapter = TemplateSixAdapter()

        override fun getLayoutId() = R.layout.item_home_grid

        override fun onCreate() {
            val layoutManager = GridLayoutManager(itemView.context, 3)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Labels span all three columns, so each label starts its own row and its posters
                // fill rows of three beneath it. For example, a label with four posters takes
                // three rows: the label, three posters, then one.
                override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 3 else 1 // 1: a label
            }
            (itemView as RecyclerView).layoutManager = layoutManager
            (itemView as RecyclerView).adapter = adapter
        }

        override fun render() {
            // A missing list shows no groups. The full notify is needed because labels is a plain
            // field.
            adapter.labels = data.bean.templateSixList ?: emptyList()
            adapter.notifyDataSetChanged()
        }
    }

    private inner class TemplateSixAdapter : GroupAdapter<HomeModelBean.TemplateSixListBean, HomeModelBean.ModelBean>() {
        var labels: List<HomeModelBean.TemplateSixListBean> = emptyList()

        override fun getGroupCount() = labels.size

        /**
         * A label with no resource list counts as having zero posters.
         */
        override fun getChildCount(groupPosition: Int) = labels[groupPosition].commonResourceList?.size ?: 0

        override fun getGroupItem(groupPosition: Int) = labels[groupPosition]

        override fun getChildItem(groupPosition: Int, childPosition: Int) =
            labels[groupPosition].commonResourceList!![childPosition]

        override fun createGroupBinder(): ItemBinder<HomeModelBean.TemplateSixListBean> = LabelBinder()

        override fun createChildBinder(): ItemBinder<HomeModelBean.ModelBean> = PosterBinder()
    }

    private inner class LabelBinder : ItemBinder<HomeModelBean.TemplateSixListBean>() {
        override fun getLayoutId() = R.layout.item_home_title

        override fun render() {
            val text = itemView as TextView
            text.text = title(data.labelName, data.uyghurName)
            text.gravity = if (AppConfig.isChinese) Gravity.START else Gravity.END
        }
    }

    /** One poster cell (item_model_1). */
    private inner class PosterBinder : ItemBinder<HomeModelBean.ModelBean>() {
        override fun getLayoutId() = R.layout.item_model_1

        override fun render() {
            itemView.findViewById<PosterView>(R.id.iv_vod_cover)?.loadImage(data.imgVertical ?: "", data.wechatImgVertical ?: "")
            itemView.findViewById<TextView>(R.id.tv_name)?.text = title(data.name, data.uyghurName)
        }

        override fun onClick() {
            open(itemView.context, data)
        }
    }

    /** A module type this app does not show. */
    private class EmptyBinder : ItemBinder<HomeItem>() {
        override fun getLayoutId() = 0

        /**
         * With no layout id, createView is overridden to supply a bare View, which render leaves
         * empty.
         */
        override fun createView(parent: ViewGroup): View {
            itemView = View(parent.context)
            return itemView
        }

        override fun render() {}
    }
}
