/*
 * Asks the user to confirm a login step through a non-cancelable dialog with two buttons. Each
 * button first dismisses the dialog and then posts an event on the EventBus. Close posts
 * CloseEvent and confirm posts WechatAuthRequestEvent, and other code handles each event. The
 * static show method sets AppConfig.dialogShowing, and onDismiss clears it again.
 */
package com.dalvodor.qaynek.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogLoginCheckBinding
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import app.core.AppConfig
import bus.EventBus
import event.CloseEvent
import event.WechatAuthRequestEvent

class LoginCheckDialogFragment : BaseDialogFragment<DialogLoginCheckBinding>(), View.OnClickListener {
    override fun initWindow() {
        super.initWindow()
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = animationStyle
            window.attributes = lp
        }
        // The dialog cannot be closed by the back key or an outside tap, so the user must pick one
        // of the two buttons.
        isCancelable = false
    }

    override fun createBinding(): DialogLoginCheckBinding=
        DialogLoginCheckBinding.inflate(layoutInflater)

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                // The dialog is dismissed before the event is posted, so handlers of CloseEvent
                // run with the dialog already closing.
                dismissAllowingStateLoss()
                EventBus.getDefault().post(CloseEvent())
            }

            // Confirm asks the login screen for the WeChat authorization.
            R.id.btn_confirm -> {
                dismissAllowingStateLoss()
                EventBus.getDefault().post(WechatAuthRequestEvent())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClick()
    }

    /**
     * This clears the same dialogShowing flag as the retain dialog, so closing this dialog also
     * allows a retain dialog to show.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppConfig.dialogShowing = false
    }

    private fun initClick() {
        binding.btnConfirm.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
    }

    companion object {
        /** Shows the dialog over the activity, once (a dialog already added under the tag is kept). */
        @JvmStatic
        fun show(activity: FragmentActivity) {
            val fm = activity.supportFragmentManager
            // The same tag string is used for the lookup and for show. Changing only one of them
            // breaks the duplicate check. A finishing activity gets no dialog.
            if (activity.isFinishing || fm.findFragmentByTag("LoginCheckDialogFragment") != null) return
            LoginCheckDialogFragment().show(fm, "LoginCheckDialogFragment")
            AppConfig.dialogShowing = true
        }
    }
}
