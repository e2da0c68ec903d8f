package presenter

import app.core.AppConfig
import com.dalvodor.qaynek.model.remote.RemoteRepository
import contract.TaskPresenter
import contract.TaskView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the user, the task list and the two task ad configs, and claims task rewards (then loads
 * the user again for the new coin count). A claim the server refuses (no data) or that fails is
 * reported through showRewardError.
 */
class TaskPresenterImpl : TaskPresenter {

    private var view: TaskView? = null
    private val disposables = CompositeDisposable()

    override fun attachView(view: TaskView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getUserInfo() {
        // A guest is not asked for: the server's 401 would open the login screen.
        if (AppConfig.token.isEmpty()) {
            view?.showGuestState()
            return
        }
        // getUserInfo answers an empty user (id 0) when the login expired.
        load(RemoteRepository.getInstance().userInfo, { view?.showGuestState() }) {
            if (it.id != 0) view?.onUserInfoUpdated(it) else view?.showGuestState()
        }
    }

    override fun getTaskAdInfo() {
        load(RemoteRepository.getInstance().taskDialogAdInfo, { view?.onAdInfoLoaded(null) }) {
            view?.onAdInfoLoaded(it)
        }
    }

    override fun getRewardAdInfo() {
        load(RemoteRepository.getInstance().taskRewardAdInfo, { view?.onRewardAdInfoLoaded(null) }) {
            view?.onRewardAdInfoLoaded(it)
        }
    }

    override fun getTaskList() {
        load(RemoteRepository.getInstance().taskList, {}) { view?.onTaskInfoLoaded(it) }
    }

    override fun finishTask(taskKey: String?) {
        if (taskKey.isNullOrEmpty()) {
            view?.showRewardError()
            return
        }
        load(RemoteRepository.getInstance().finishTask(taskKey), { view?.showRewardError() }) {
            view?.onTaskFinished(it)
            // The reward is in the user's coins now.
            getUserInfo()
        }
    }

    private fun <T : Any> load(request: Observable<T>, onError: () -> Unit, onLoaded: (T) -> Unit) {
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it) }, {
                it.printStackTrace()
                onError()
            }))
    }
}
