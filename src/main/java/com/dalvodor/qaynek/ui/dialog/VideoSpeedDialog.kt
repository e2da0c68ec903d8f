/*
 * Shows a playback-speed picker as a dialog fragment and reports the chosen speed as a Float. The
 * companion show() reuses the instance registered under the tag "VideoSpeedDialog" or creates one,
 * shows it only while the activity is alive, and then sets speed and clickSpeedListener. When the
 * view is created, the layout is switched by orientation, then the speed grid is built with the
 * current speed selected, then the close and backdrop taps are wired. Choosing an item dismisses
 * the dialog and passes the parsed value to clickSpeedListener. The companion showing flag and the
 * MobclickAgent page start and end calls bracket each visible period.
 */
package com.dalvodor.qaynek.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogSpeedLayoutBinding
import com.dalvodor.qaynek.ui.adapter.VideoSpeedAdapter
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import com.umeng.analytics.MobclickAgent
import util.DensityUtil
import util.DeviceUtil

class VideoSpeedDialog : BaseDialogFragment<DialogSpeedLayoutBinding>(), View.OnClickListener {

    /**
     * Speed marked as selected in the grid. It is read once in setupSpeedList, so changing it
     * after the view exists does not move the selection.
     */
    var speed: Float = 1f

    /**
     * Set from DeviceUtil.isLandscape() in updateLanLayout. initWindow and setupSpeedList branch
     * on it for placement and column count.
     */
    var landscape = false

    var adapter: VideoSpeedAdapter? = null

    /**
     * Receives the chosen speed. It must be assigned before an item is tapped, and show() assigns
     * it on every call.
     */
    lateinit var clickSpeedListener: (Float) -> Unit

    companion object {

        /**
         * Dismisses the instance under the shared tag, if there is one. dismissAllowingStateLoss
         * lets this run even after the activity saved its state, but nothing happens once the
         * activity is finishing.
         */
        fun dismissIfShowing(activity: FragmentActivity) {
            val manager = activity.supportFragmentManager
            val fragment = manager.findFragmentByTag("VideoSpeedDialog")
            if (fragment != null && fragment is VideoSpeedDialog) {
                if (!activity.isFinishing) fragment.dismissAllowingStateLoss()
            }
        }

        fun newInstance(): VideoSpeedDialog {
            val args = Bundle()
            val fragment = VideoSpeedDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Companion-level, so every instance shares it. It becomes true after show() finds the
         * activity alive and false again in onDismiss.
         */
        var showing = false

        fun show(activity: FragmentActivity, speed: Float, clickSpeedListener: (Float) -> Unit): VideoSpeedDialog {
            val manager: FragmentManager = activity.supportFragmentManager
            var fragment = manager.findFragmentByTag("VideoSpeedDialog")
            fragment = if (fragment is VideoSpeedDialog) {
                fragment
            } else {
                newInstance()
            }
            // When the activity is destroyed or finishing, nothing is shown and showing stays
            // unchanged. The fields below are still set and the instance is still returned.
            if (!activity.isDestroyed && !activity.isFinishing) {
                // An instance already added under the tag is not shown twice, so a repeat call
                // only updates speed and the listener without rebuilding the grid.
                if (!fragment.isAdded) {
                    fragment.show(manager, "VideoSpeedDialog")
                }
                showing = true
                MobclickAgent.onPageStart("倍速弹窗")
            }
            // DialogFragment.show commits asynchronously, so for a fresh instance these
            // assignments land before onViewCreated reads speed.
            fragment.speed = speed
            fragment.clickSpeedListener = clickSpeedListener
            return fragment
        }
    }

    override fun initWindow() {
        super.initWindow()
        val window = dialog?.window
        if (window != null) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )

            val lp = window.attributes
            // Landscape gives a full-width sheet at the bottom, DensityUtil.dp(200f) tall.
            // Portrait gives a right-hand panel DensityUtil.dp(360f) wide and full height.
            if (landscape) {
                lp.gravity = Gravity.BOTTOM
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = DensityUtil.dp(200f)
            } else {
                lp.gravity = Gravity.RIGHT
                lp.width = DensityUtil.dp(360f)
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            lp.windowAnimations = getAnimationStyle()
            // FLAG_DIM_BEHIND is set but with an amount of 0, so the content behind is not
            // darkened.
            lp.dimAmount = 0.0f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = lp
        }
        isCancelable = true
    }

    override fun getAnimationStyle() = R.style.video_speed_dialog_anim

    override fun createBinding() = DialogSpeedLayoutBinding.inflate(layoutInflater)

    override fun onClick(v: View) {
        v.id
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // DeviceUtil.shouldCancelOnTouchOutside() decides, each time the dialog is created,
        // whether an outside touch cancels it.
        dialog.setCanceledOnTouchOutside(DeviceUtil.shouldCancelOnTouchOutside())
        return dialog
    }

    /**
     * Pairs with onPageStart in show() and clears the shared showing flag on every dismissal path:
     * close icon, backdrop, item choice or cancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        MobclickAgent.onPageEnd("倍速弹窗")
        showing = false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateLanLayout must run first because it sets landscape, which setupSpeedList uses for
        // the column count.
        updateLanLayout()
        setupSpeedList()
        bindClickListeners()
    }

    fun bindClickListeners() {
        getBinding().ivClose.setOnClickListener{
            onCloseClick(it)
        }

        // lanDiv is visible only in portrait, so backdrop tap-to-dismiss exists only there.
        // Landscape shows ivClose instead.
        getBinding().lanDiv.setOnClickListener {
            onDismissClick(it)
        }
    }

    fun setupSpeedList() {
        // Labels run in descending order. Each must be a number followed by "x" so that
        // onSpeedItemClick can parse it.
        var list = arrayListOf("2.0x", "1.5x", "1.0x", "0.7x", "0.5x")

        adapter = VideoSpeedAdapter()
        adapter!!.setSelectedSpeed(speed)
        adapter?.setNewData(list)
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onSpeedItemClick(adapter, view, position)
        })
        getBinding().recyclerView.adapter = adapter
        // In landscape, 5 columns put all five labels on one row. In portrait, 3 columns give rows
        // of 3 and 2.
        getBinding().recyclerView.layoutManager = GridLayoutManager(activity, if (landscape) 5 else 3)
    }

    fun updateLanLayout() {
        landscape = DeviceUtil.isLandscape()
        if (landscape) {
            getBinding().ivClose.visibility = View.VISIBLE
            getBinding().root.setBackgroundResource(R.color.video_landscape_bg)
            getBinding().lanDiv.visibility = View.GONE
        } else {
            getBinding().ivClose.visibility = View.GONE
            getBinding().root.setBackgroundResource(R.drawable.video_portrait_bg)
            getBinding().lanDiv.visibility = View.VISIBLE
        }
    }

    private fun onCloseClick(view: View){
        dismissAllowingStateLoss()
    }

    private fun onDismissClick(view: View){
        dismissAllowingStateLoss()
    }

    /**
     * Position 1 gives "1.5x", which is stripped to "1.5" and parsed to 1.5f. If the adapter or
     * its data is null, the fallback "1.0x" yields 1.0f. Dismissal is requested before the
     * listener runs.
     */
    private fun onSpeedItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int){
        dismissAllowingStateLoss()
        var inputStr = this@VideoSpeedDialog.adapter?.data?.get(position) ?: "1.0x"

        clickSpeedListener.invoke(inputStr.replace("x", "").toFloat())
    }

}
