/*
 * Keeps one first-use flag in the private "settings" preferences file, which it opens from the
 * application context on every call.
 */
package cn.com.elnolin.esales.preference

import android.content.Context
import android.content.SharedPreferences

import cn.com.elnolin.esales.ESalesApplication

object SettingPreference {

    private fun getSettingPrefrence(): SharedPreferences {
        return ESalesApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    fun addFirstUseFlag(isFirstUse: Boolean) {
        getSettingPrefrence().edit().run {
            putBoolean("isFirstUse", isFirstUse)
            apply()
        }
    }

    /**
     * A missing key reads as true, so this stays true until addFirstUseFlag stores false.
     */
    fun isFirstUse() = getSettingPrefrence().getBoolean("isFirstUse", true)

}
