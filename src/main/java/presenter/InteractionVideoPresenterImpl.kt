package presenter

import app.core.AppConfig
import com.dalvodor.qaynek.model.remote.RemoteRepository
import contract.InteractionVideoPresenter
import contract.InteractionVideoView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads an interactive drama and its questions. The drama's reply names the question to play
 * (nowPlayQuestionId), which is loaded right after it; failures go to onRequestError.
 */
class InteractionVideoPresenterImpl : InteractionVideoPresenter {

    private var view: InteractionVideoView? = null
    private val disposables = CompositeDisposable()
    private var videoId = 0

    override fun attachView(view: InteractionVideoView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getInteractionVideoSeriseInfo(videoId: Int) {
        this.videoId = videoId
        load(RemoteRepository.getInstance().getInteractionVideoSeriseInfo(videoId)) {
            view?.setSeries(it)
            if (it.nowPlayQuestionId != 0) getInteractionVideoInfo(it.nowPlayQuestionId)
        }
    }

    /** Question 0 (none loaded yet, e.g. a retry after the first load failed) reloads the drama. */
    override fun getInteractionVideoInfo(questionId: Int) {
        if (questionId == 0) return getInteractionVideoSeriseInfo(videoId)
        load(RemoteRepository.getInstance().getInteractionVideoInfo(questionId)) { view?.showVideoInfo(it) }
    }

    override fun setLightFeatures(chapterId: Int, ids: IntArray) {
        // The lit features are kept per user; a guest's request would only get a 401 (and the login page).
        if (AppConfig.token.isNullOrEmpty()) return
        fire(RemoteRepository.getInstance().reportLightFeature(chapterId, ids.toList()))
    }

    override fun reportWatchProgress(type: Int, questionId: Int, videoId: Int, seconds: Int) {
        fire(RemoteRepository.getInstance().reportVideoTime(videoId, questionId, 0, seconds))
    }

    private fun <T : Any> load(request: Observable<T>, onData: (T) -> Unit) {
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onData) { view?.onRequestError() })
    }

    private fun fire(request: Observable<*>) {
        disposables.add(request.subscribeOn(Schedulers.io()).subscribe({}, {}))
    }
}
