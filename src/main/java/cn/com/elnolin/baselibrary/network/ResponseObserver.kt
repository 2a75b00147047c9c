/*
 * Turns RxJava events carrying a server envelope into two callbacks, onSuccess and onFailed. In
 * onNext, a status of "0" means success, and any other status passes the envelope's errorCode and
 * message on. In onError, transport failures become the local codes below, HTTP errors pass their
 * status code with a message taken from the JSON error body, and anything else becomes a parse
 * error.
 */
package cn.com.elnolin.baselibrary.network

import android.util.Log
import io.reactivex.Observer
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * These values sit far above the three-digit HTTP codes that onError also passes as a code, so the
 * two kinds never overlap.
 */
const val LOCAL_INTERNAL_ERROR = 99999
const val SOCKET_TIMEOUT_ERROR = 99998
const val CONNECTION_ERROR     = 99997

abstract class ResponseObserver<T> : Observer<ResultData<T>> {

    override fun onNext(tResultData: ResultData<T>) {
        if (tResultData.status == "0") {
            onSuccess(tResultData.data)
        } else {
            // A null server message becomes an empty string.
            onFailed(tResultData.errorCode, tResultData.message ?: "")
        }
    }

    protected abstract fun onSuccess(data: T?)

    protected abstract fun onFailed(code: Int, msg: String)

    override fun onError(e: Throwable) {
        if (e is SSLHandshakeException) {
            onFailed(CONNECTION_ERROR, "网络连接错误，请检查网络")
        } else if (e is SocketTimeoutException) {
            onFailed(SOCKET_TIMEOUT_ERROR, "网络连接超时")
        } else if (e is ConnectException) {
            onFailed(CONNECTION_ERROR, "网络连接错误，请检查网络")
        } else if (e is HttpException) {
            Log.e("HttpResultException", e.toString())
            // The message defaults to the HTTP reason phrase. A 401 reads errorAuthMsg from the
            // body and other codes read errorMsg. A missing key, invalid JSON or a read failure
            // keeps the default.
            val response = e.response()!!
            val code = response.code()
            var msg = response.message()
            if (response.errorBody() != null) {
                try {
                    val errorBody = response.errorBody()
                    val json = errorBody!!.string()
                    if (!json.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(json)
                            msg = if (code == 401) jsonObject.getString("errorAuthMsg") else jsonObject.getString("errorMsg")
                        } catch (ee: JSONException) {
                            e.printStackTrace()
                        }

                    }
                } catch (ee: IOException) {
                    e.printStackTrace()
                }

            }
            onFailed(code, msg)
        } else {
            Log.e("HttpResultException", e.toString())
            onFailed(LOCAL_INTERNAL_ERROR, "解析数据出错")
        }
    }

    override fun onComplete() {}

}
