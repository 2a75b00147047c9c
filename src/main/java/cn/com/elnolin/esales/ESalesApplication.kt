package cn.com.elnolin.esales

import android.app.Application
import android.content.Context

/**
 * The Application named by the manifest. It keeps the application context for the preference
 * helpers, which read it through getContext().
 */
class ESalesApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
    }

    companion object {
        private lateinit var mContext: Context

        fun getContext(): Context = mContext
    }
}
