package com.dalvodor.qaynek.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogPayTipBinding
import com.dalvodor.qaynek.ui.base.BaseDialogFragment

/** A pay tip: type 2 says the auto-renewal is signed already, any other that the pay result is pending. */
class PayTipDialog : BaseDialogFragment<DialogPayTipBinding>() {

    interface CloseListener {
        fun close()
    }

    var listener: CloseListener? = null
    var type = 1

    override fun createBinding() = DialogPayTipBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        binding.tvTitle.setText(R.string.pay_tip_title)
        binding.tvMessage.setText(if (type == 2) R.string.pay_tip_signed else R.string.pay_tip_pending)
        binding.tvConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.close()
        }
    }

    companion object {
        fun show(activity: FragmentActivity?, type: Int, listener: CloseListener): PayTipDialog {
            val dialog = PayTipDialog()
            dialog.type = type
            dialog.listener = listener
            if (activity != null && !activity.isFinishing) dialog.show(activity.supportFragmentManager, "PayTipDialog")
            return dialog
        }
    }
}
