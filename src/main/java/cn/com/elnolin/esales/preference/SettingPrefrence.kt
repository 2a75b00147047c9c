/*
 * Stores the first-use flag in the private "settings" preferences file, fetching it from the
 * application context on every access; writes are applied asynchronously.
 */
package cn.com.elnolin.esales.preference

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import cn.com.elnolin.esales.ESalesApplication

object SettingPrefrence {

    private val settingPrefrence: SharedPreferences
        get() = ESalesApplication.getContext().getSharedPreferences("settings", MODE_PRIVATE)

    fun addFirstUseFlag(isFirstUse: Boolean) {
        val edit = settingPrefrence.edit()
        edit.putBoolean("isFirstUse", isFirstUse)
        edit.apply()
    }

    fun isFirstUse(): Boolean {
        // Defaults to true while the key has never been written.
        return settingPrefrence.getBoolean("isFirstUse", true)
    }

}
