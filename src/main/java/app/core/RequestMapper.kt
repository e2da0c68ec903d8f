package app.core

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The compose step of a request: the call runs on the io threads, its result arrives on the main
 * thread.
 */
object RequestMapper {

    fun <T> transform(request: Observable<T>): ObservableSource<T> =
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
