// Stand-in for the safframework LoggingInterceptor: an OkHttp interceptor that logs each call
// through okhttp's HttpLoggingInterceptor, request lines under the request tag and response lines
// under the response tag. Only the members this app calls.
package com.safframework.http.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!builder.loggable || (!builder.logRequest && !builder.logResponse)) {
            return chain.proceed(chain.request())
        }
        // One logger per call: it follows which side okhttp is logging ("-->" request lines,
        // "<--" response lines) and keeps only the sides asked for.
        var inResponse = false
        val logger = HttpLoggingInterceptor.Logger { message ->
            if (message.startsWith("<-- ")) inResponse = true
            else if (message.startsWith("--> ")) inResponse = false
            if (inResponse && builder.logResponse) Log.i(builder.responseTag, message)
            else if (!inResponse && builder.logRequest) Log.i(builder.requestTag, message)
        }
        return HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY).intercept(chain)
    }

    class Builder {
        internal var loggable = false
        internal var logRequest = false
        internal var logResponse = false
        internal var requestTag = "Request"
        internal var responseTag = "Response"

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }

        fun request() = apply { logRequest = true }

        fun requestTag(tag: String) = apply { requestTag = tag }

        fun response() = apply { logResponse = true }

        fun responseTag(tag: String) = apply { responseTag = tag }

        fun build() = LoggingInterceptor(this)
    }
}
