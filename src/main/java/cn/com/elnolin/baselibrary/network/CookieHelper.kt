/*
 * Keeps one cookie string both in memory and in private SharedPreferences, so it survives
 * restarts. setCookie and clearCookie update both copies, and the Retrofit interceptor reads it on
 * each request.
 */
package cn.com.elnolin.baselibrary.network

import android.content.Context

private var mCookie = ""

fun getCookie(context: Context): String {
    // When the memory copy is empty, the stored value is returned but not cached, so preferences
    // are read again on every call until setCookie runs.
    if (mCookie.isEmpty()) {
        return context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookie", "") ?: ""
    } else {
        return mCookie
    }
}

fun setCookie(context: Context, cookie: String) {
    mCookie = cookie
    context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().putString("cookie", cookie).apply()
}

fun clearCookie(context: Context) {
    mCookie = ""
    context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().remove("cookie").apply()
}
