/*
 * Shows a centered, non-cancelable dialog that offers either to buy or to be reminded, with the
 * episode number built into the open button label. The companion show() reuses the instance under
 * the tag "VipExpireDialog" or makes a new one, shows it while the activity is alive, sets the
 * shared AppConfig.dialogShowing flag, and then assigns episode and listener. onViewCreated fills
 * the views and wires both buttons to onClick, which forwards each tap to ExpireListener.
 * onDismiss clears the shared flag.
 */
package com.dalvodor.qaynek.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core.AppConfig
import app.core.ImageLoader
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogVipExpireBinding
import com.dalvodor.qaynek.ui.base.BaseDialogFragment

/**
 * Non-cancelable centered dialog. episode is shown in the open button text and passed back,
 * decremented, when the user chooses to be reminded.
 */
class VipExpireDialog : BaseDialogFragment<DialogVipExpireBinding>(), View.OnClickListener {

    /**
     * Receives both button outcomes. When it is null, a tap on tv_open does nothing and a tap on
     * tv_action only dismisses.
     */
    var listener: ExpireListener? = null
    /**
     * Stays 0 until show() assigns it.
     */
    var episode = 0
    var subtitle = ""
    var message = ""



    companion object {

        /**
         * Looks up the tag that show() uses. It does nothing while the activity is finishing and
         * otherwise dismisses even after the state has been saved.
         */
        fun dismissIfShowing(activity: FragmentActivity) {
            val manager = activity.supportFragmentManager
            val fragment = manager.findFragmentByTag("VipExpireDialog")
            if (fragment != null && fragment is VipExpireDialog) {
                if (!activity.isFinishing) fragment.dismissAllowingStateLoss()
            }
        }

        fun newInstance(): VipExpireDialog {
            val args = Bundle()
            val fragment = VipExpireDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * activity may be null. Then nothing is shown, but a fresh instance is still returned with
         * episode and listener set.
         */
        fun show(activity: FragmentActivity?,episode:Int, listener: ExpireListener): VipExpireDialog {
            val manager: FragmentManager? = activity?.supportFragmentManager
            var fragment = manager?.findFragmentByTag("VipExpireDialog")
            fragment = if (fragment is VipExpireDialog) {
                fragment
            } else {
                newInstance()
            }
            // activity?.isDestroyed == false is false for a null activity, and it also smart-casts
            // activity so the isFinishing check can read it.
            if (activity?.isDestroyed == false &&activity.isFinishing == false) {
                if (!fragment.isAdded) {
                    if (manager != null) {
                        fragment.show(manager, "VipExpireDialog")
                    }
                }
                // Set only when the activity is alive. onDismiss resets it, so the flag covers the
                // span from show to dismissal.
                AppConfig.dialogShowing = true
            }
            fragment.episode = episode
            fragment.listener = listener
            return fragment
        }
    }

    override fun initWindow() {
        super.initWindow()
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = getAnimationStyle()
            window.attributes = lp
        }

        // Back presses and outside taps do not close it. Only tv_action dismisses from inside this
        // class.
        isCancelable = false
    }

    override fun createBinding() = DialogVipExpireBinding.inflate(layoutInflater)

    fun bindClickListeners() {
        getBinding().tvAction.setOnClickListener(this)
        // Both views route to onClick, which branches on their ids.
        getBinding().tvOpen.setOnClickListener(this)
    }

    fun setupViews() {
        ImageLoader.loadResource(R.drawable.icon_vip_expire,getBinding().ivIcon)
        // The label embeds episode as given, so an episode of 3 puts 3 into the text. It is set
        // once, when the view is created.
        getBinding().tvOpen.text = "\u0628\u06d0\u0631\u0649\u067e ${episode}-\u0642\u0649\u0633\u0649\u0645\u0646\u0649 \u0626\u06d0\u0686\u0649\u0634"
    }

    override fun onClick(v: View) {
        when (v.id) {
           R.id.tv_action->{
               dismissAllowingStateLoss()
               // The listener gets episode minus one, e.g. 3 -> 2. There is no lower bound, so an
               // episode of 0 gives -1.
               listener?.onRemind(episode-1)
           }

            // Unlike tv_action, this leaves the dialog open and lets the listener decide what
            // follows.
            R.id.tv_open -> {
                listener?.onBuy()
            }

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppConfig.dialogShowing = false
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * setupViews reads episode here, which show() has assigned by the time the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindClickListeners()
    }

    interface ExpireListener {
        fun onBuy()
        fun onRemind(remain: Int)
    }

}
