package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * One API method call with its parameters. parse turns the server's answer into the result; by
 * default the result is the answer itself.
 */
open class ApiRequest<T>(val method: String) {
    val params = LinkedHashMap<String, String>()
    private var callback: ApiCallback<T>? = null

    fun addParam(name: String, value: String?): ApiRequest<T> {
        if (value != null) params[name] = value
        return this
    }

    fun addParam(name: String, value: Int) = addParam(name, value.toString())

    fun addParam(name: String, value: Long) = addParam(name, value.toString())

    fun addParam(name: String, value: Boolean) = addParam(name, if (value) "1" else "0")

    fun addIntParam(name: String, value: Int) = addParam(name, value)

    fun addStringParam(name: String, value: String?) = addParam(name, value)

    /** The API version the method is called in; null for the app's. */
    open fun getVersion(): String? = null

    @Suppress("UNCHECKED_CAST")
    open fun parse(json: JSONObject): T = json as T

    /** Sends the request on this thread and gives the parsed result. */
    fun execute(): T {
        val manager = ApiConfig.apiManager ?: throw VKApiException("The API is not configured")
        return parse(manager.call(method, params, getVersion()))
    }

    fun toObservable(): Observable<T> = Observable.fromCallable { execute() }.subscribeOn(Schedulers.io())

    fun toUiObservable(): Observable<T> = toObservable().observeOn(AndroidSchedulers.mainThread())

    /** The request with its callback, to be attached and sent. */
    fun withCallback(callback: ApiCallback<T>) = ApiCallbackDisposable(this, callback)

    fun setCallback(callback: ApiCallback<T>): ApiRequest<T> {
        this.callback = callback
        return this
    }

    /** Sends the request in the background and gives the callback its answer on the main thread. */
    fun exec(): Disposable = toUiObservable().subscribe({ callback?.onSuccess(it) }, { callback?.onError(toExecutionException(it)) })

    /** Sends the request on this thread and gives the callback its answer; true where it succeeded. */
    fun execSync(): Boolean {
        val result = try {
            execute()
        } catch (e: Exception) {
            callback?.onError(toExecutionException(e))
            return false
        }
        callback?.onSuccess(result)
        return true
    }

    private fun toExecutionException(t: Throwable) =
        t as? VKApiExecutionException ?: VKApiExecutionException(-1, method, false, t.message ?: t.toString())
}
