package presenters

import com.dalvodor.qaynek.model.remote.RemoteRepository
import contracts.HomePresenter
import contracts.HomeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The home tab's requests. A page list that fails (or comes without data) shows the error view;
 * a failed history or ad config request shows nothing, a failed ad count passes null.
 */
class HomePresenterImpl : HomePresenter {

    private var view: HomeView? = null
    private val disposables = CompositeDisposable()

    override fun attachView(view: HomeView) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposables.clear()
    }

    override fun getHomePageData() {
        load(RemoteRepository.getInstance().getHomePageData(), { view?.showNetError() }) {
            view?.onHomePageDataLoaded(it.toMutableList())
        }
    }

    override fun getHomeHistory() {
        load(RemoteRepository.getInstance().getHomeHistory(), {}) { view?.showHistory(it) }
    }

    override fun getAdInfo() {
        load(RemoteRepository.getInstance().getHomeDialogAdInfo(), {}) { view?.onAdInfoLoaded(it) }
    }

    override fun getUserAdvCount() {
        load(RemoteRepository.getInstance().getGroupUserInfo(), { view?.onAdCountLoaded(null) }) {
            view?.onAdCountLoaded(it)
        }
    }

    private fun <T : Any> load(request: Observable<T>, onError: () -> Unit, onLoaded: (T) -> Unit) {
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it) }, { onError() }))
    }
}
