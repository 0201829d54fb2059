package app.auth2

import app.network.LogoutProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Io-to-Main transformers run upstream work on Io and deliver results on Main, so subscribers can
 * touch the UI. singleIoSchedulers delivers on Io, so its downstream must not touch views. The 401
 * transformers use doOnError, which only observes: the error still reaches the subscriber after
 * logout is triggered.
 */
object AuthRxTransformers {
    /**
     *
     * ObservableTransformer which schedules Observable work on Io and delivers onto Main.
     * @param <T> The type
     * @return The transformer.
     */
    fun <T> observableIoToMain(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * SingleTransformer which schedules Single work on Io and delivers onto Main.
     * @param <T> The type
     * @return The transformer.
     */
    fun <T> singleIoToMain(): SingleTransformer<T, T> =
        SingleTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * SingleTransformer which schedules Single work on Io and also delivers onto Io.
     */
    fun <T> singleIoSchedulers(): SingleTransformer<T, T> = SingleTransformer { upstream ->
        upstream
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * @param logoutProvider to logout on 401 response
     * @param <T> The type
     * @return The transformer.
     */
    fun <T> observableLogoutOn401(logoutProvider: LogoutProvider): ObservableTransformer<T, T> =
        ObservableTransformer { upstream ->
            upstream.doOnError(LogoutOn401Observable(logoutProvider))
        }

    /**
     * @param logoutProvider to logout on 401 response
     * @param <T> The type
     * @return The transformer.
     */
    fun <T> singleLogoutOn401(logoutProvider: LogoutProvider): SingleTransformer<T, T> =
        SingleTransformer { upstream ->
            upstream.doOnError(LogoutOn401Single(logoutProvider))
        }
}
