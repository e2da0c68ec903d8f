/*
 * Shows the sign-in days in a dialog fragment and either signs today's day itself or leaves
 * signing to a caller. showWithTasks puts tasks, current, claimed and callback on the open
 * instance or on a new one. onViewCreated then calls showTasks, which loads the list when it is
 * empty and otherwise fills the adapter, tip and button. onSignClick reads the same fields to
 * close, to defer to the callback, or to call finishTask and redraw as claimed. Every request
 * joins one CompositeDisposable that is cleared with the view.
 */
package com.dalvodor.qaynek.ui.dialog

import android.view.View
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.core.ToastUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogSignBinding
import com.dalvodor.qaynek.model.bean.TaskBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.adapter.TaskSignAdapter
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 签到弹窗: the seven sign-in days. TaskFragment passes its days: claimed shows the reward of the
 * day just signed, otherwise the button asks the callback to sign. Shown without days
 * (showDialog) it loads them itself and signs the first claimable day on the button.
 */
class SignDialogFragment : BaseDialogFragment<DialogSignBinding>() {

    interface SignCallback {
        fun onSign()
    }

    /**
     * An empty list means not loaded yet, so showTasks fetches it instead of drawing.
     */
    private var tasks: MutableList<TaskBean> = ArrayList()
    /**
     * The day whose giveScore the claimed tip shows; a null day shows 0.
     */
    private var current: TaskBean? = null
    private var claimed = false
    private var callback: SignCallback? = null
    private val adapter = TaskSignAdapter()
    private val disposables = CompositeDisposable()

    companion object {
        private const val TAG = "SignDialogFragment"

        fun showDialog(activity: FragmentActivity?) {
            showWithTasks(activity, ArrayList(), null, false, null)
        }

        /** An open sign dialog is updated instead of a second one being shown. */
        fun showWithTasks(
            activity: FragmentActivity?, tasks: MutableList<TaskBean>, current: TaskBean?,
            claimed: Boolean, cb: SignCallback?
        ) {
            // Nothing is shown for a missing, finishing or destroyed activity.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            val manager = activity.supportFragmentManager
            val shown = manager.findFragmentByTag(TAG) as? SignDialogFragment
            // An instance that is already being removed is not reused, so the new data goes to a
            // fresh fragment.
            val fragment = if (shown != null && !shown.isRemoving) shown else SignDialogFragment()
            fragment.tasks = tasks
            fragment.current = current
            fragment.claimed = claimed
            fragment.callback = cb
            // With a view, the data is drawn at once. An added fragment that has no view yet draws
            // it in onViewCreated. Only a fragment not yet added is committed, allowing state loss
            // so this also works after the state is saved.
            if (fragment.view != null) {
                fragment.showTasks()
            } else if (!fragment.isAdded) {
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
        }
    }

    override fun createBinding() = DialogSignBinding.inflate(layoutInflater)

    override fun initWindow() {
        super.initWindow()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().signRecycler.adapter = adapter
        getBinding().signClose.setOnClickListener { dismissAllowingStateLoss() }
        getBinding().signButton.setOnClickListener { onSignClick() }
        showTasks()
    }

    override fun onDestroyView() {
        // Drops pending load and sign requests so their callbacks do not reach the binding of a
        // destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    private fun showTasks() {
        if (tasks.isEmpty()) {
            loadTasks()
            return
        }
        adapter.setNewData(tasks)
        // The first task with completeState 1 is the day that can be signed now; finding none
        // means nothing is left to sign.
        val today = tasks.firstOrNull { it.completeState == 1 }
        // claimed wins over a signable day. For example, claimed false and a day at state 1 with
        // giveScore 20 shows sign_today with 20; a null giveScore shows 0.
        getBinding().signTip.text = when {
            claimed -> getString(R.string.sign_claimed, current?.giveScore ?: 0)
            today != null -> getString(R.string.sign_today, today.giveScore ?: 0)
            else -> getString(R.string.sign_signed)
        }
        getBinding().signButton.setText(if (claimed || today == null) R.string.sign_ok else R.string.sign_now)
    }

    private fun loadTasks() {
        // Keeps at most the first seven sign-in tasks. A missing signInTask or list gives an empty
        // list, and errors are only printed.
        disposables.add(RemoteRepository.getInstance().taskList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                tasks = info.signInTask?.list?.take(7)?.toMutableList() ?: ArrayList()
                // Redraws only when there is data, because showTasks on an empty list would load
                // again.
                if (tasks.isNotEmpty()) showTasks()
            }, { it.printStackTrace() }))
    }

    private fun onSignClick() {
        val today = tasks.firstOrNull { it.completeState == 1 }
        val cb = callback
        if (claimed || today == null) {
            dismissAllowingStateLoss()
        } else if (cb != null) {
            // TaskFragment signs and shows the dialog again with the day claimed.
            dismissAllowingStateLoss()
            cb.onSign()
        } else {
            // Without a callback the dialog signs by itself. On success it marks the day done
            // (state 2) locally, makes it current and redraws in the claimed state. On failure it
            // only shows a toast, and the day stays signable.
            disposables.add(RemoteRepository.getInstance().finishTask(today.taskKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    today.completeState = 2
                    current = today
                    claimed = true
                    showTasks()
                }, { ToastUtils.show(getString(R.string.adv_continue)) }))
        }
    }
}
