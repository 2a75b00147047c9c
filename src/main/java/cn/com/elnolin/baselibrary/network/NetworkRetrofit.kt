/*
 * Builds and caches one process-wide Retrofit whose base URL is read from SharedPreferences, or a
 * built-in default when nothing is stored. initRetrofit stores an endpoint and rebuilds the
 * client, while networkRetrofit returns the cached instance and builds it on first use. Every
 * request outside the auth path gets the saved cookie and from, version, brand and model query
 * parameters before it is logged. Responses are decoded with Gson and returned as RxJava2 types.
 */
package cn.com.elnolin.baselibrary.network

import android.content.Context
import android.os.Build
import android.util.Log
import cn.com.elnolin.baselibrary.IS_DEBUG
import com.safframework.http.interceptor.LoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

private var mEndpoint = "https://api.store.example"
/**
 * Null until networkRetrofit or initRetrofit first runs; only initRetrofit replaces an existing
 * instance.
 */
private var mRetrofit: Retrofit? = null

/**
 * 存储初始化的端点
 */
fun storeEndpoint(context: Context, endpoint: String) {
    val sharePregerencess = context.getSharedPreferences("retrofit", Context.MODE_PRIVATE) // 私有数据
    val editor = sharePregerencess.edit() // 获取编辑器
    editor.putString("endpoint", endpoint) // 存入字符串
    editor.apply() // 完成提交
}

/**
 * 获取端点
 */
fun restoreEndpoint(context: Context): String {
    val sharePregerenceMax = context.getSharedPreferences("retrofit", Context.MODE_PRIVATE) // 私有数据
    return sharePregerenceMax.getString("endpoint", "") ?: ""
}

/**
 * 创建 Retrofit
 */
private fun createRetrofit(context: Context): Retrofit {
    val applicationCtx = context.applicationContext
    // The endpoint is reread from preferences instead of using mEndpoint, so the endpoint must be
    // stored before this runs; an empty string means nothing is stored.
    mEndpoint = restoreEndpoint(context)
    if (mEndpoint.isEmpty()) {
        mEndpoint = "https://api.store.example"
    }

    val interceptor = LoggingInterceptor.Builder()
            .loggable(IS_DEBUG)
            .request().requestTag("ESaleRequest")
            .response().responseTag("ESaleResponse")
            .build()

    val builder = OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(chain.request()) }
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val url = chain.request().url().encodedPath()
                    // Auth paths are sent unchanged, with no cookie header and no added query
                    // parameters.
                    if (!url.contains("/api/user-center/auth")) {
                        val newBuilder = chain.request().newBuilder()
                        val cookie = getCookie(applicationCtx)
                        Log.e("Retrofit", "Url=>${chain.request().url().toString()}")
                        if (cookie.isNotEmpty()) {
                            newBuilder.addHeader("Cookie", cookie)
                        }
                        var url = chain.request().url().toString()
                        // For example, .../goods?id=3 becomes .../goods?id=3&from=android, and
                        // .../goods becomes .../goods?from=android. Either way a '?' now exists,
                        // so appending with '&' on the next line is valid.
                        url = if (url.contains("?")) "$url&from=android" else "$url?from=android"
                        newBuilder.url("$url&version=${getAppVersionName(applicationCtx)}&brand=${Build.BRAND}&model=${Build.MODEL}")
                        return chain.proceed(newBuilder.build())
                    } else {
                        return chain.proceed(chain.request())
                    }
                }
            })

    builder.connectTimeout(1, TimeUnit.MINUTES) // 连接超时 1分钟
    builder.readTimeout(1, TimeUnit.MINUTES) // 读数据超时 1分钟
    // OkHttp runs application interceptors in the order they are added, so this logger sees the
    // request after the cookie and parameters have been added.
    builder.addInterceptor(interceptor) // 加入打印日志的拦截器

    return Retrofit.Builder()
            .baseUrl(mEndpoint)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}

/**
 * 初始化 Retrofit
 */
fun initRetrofit(context: Context, endpoint: String) {
    // apply() updates the in-memory preferences at once, so createRetrofit below reads this new
    // value back.
    storeEndpoint(context, endpoint) // 存入 SharedPreferences，以后启动都会初始化 Retrofit
    // createRetrofit replaces this with the value it rereads from preferences.
    mEndpoint = endpoint
    mRetrofit = createRetrofit(context)
}

/**
 * 取出已经构建好的 Retrofit
 * @return 可直接创建接口对象
 */
fun networkRetrofit(context: Context): Retrofit {
    if (mRetrofit == null) {
        mRetrofit = createRetrofit(context)
    }
    return mRetrofit!!
}

fun getEndpoint(): String {
    return mEndpoint
}
