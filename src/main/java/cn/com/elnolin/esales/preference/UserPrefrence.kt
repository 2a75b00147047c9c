/*
 * Saves a logged-in user's fields into the private "auth" preferences file, rebuilds a UserEntity
 * from them, and wipes them on clear. Until addAuthInfo has run, getUserInfo returns an entity
 * made of default values. The auth map is stored as one JSON string, written and read with Gson.
 */
package cn.com.elnolin.esales.preference

import android.content.Context
import android.content.SharedPreferences

import cn.com.elnolin.esales.ESalesApplication
import cn.com.elnolin.esales.ui.login.model.data.UserEntity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object UserPrefrence {

    private fun getAuthPrefrence(): SharedPreferences {
        return ESalesApplication.getContext().getSharedPreferences("auth", Context.MODE_PRIVATE)
    }

    fun addAuthInfo(userEntity: UserEntity?) {
        // A null entity writes nothing and leaves any earlier stored values in place.
        userEntity ?: return
        getAuthPrefrence().edit().run {
            putString("cCode", userEntity.cCode)
            putString("phoneNumber", userEntity.phoneNumber)
            putString("nickName", userEntity.nickName)
            putLong("userId", userEntity.userId)
            putInt("status", userEntity.status)
            putString("token", userEntity.token)
            putFloat("salesPoints", userEntity.salesPoints)
            putString("auth", Gson().toJson(userEntity.auth))
            apply()
        }
    }

    fun getUserInfo(): UserEntity {
        val preference = getAuthPrefrence()
        val cCode: String? = preference.getString("cCode", "")
        val phoneNumber: String = preference.getString("phoneNumber", "") ?: ""
        val nickName: String? = preference.getString("nickName", "")
        val userId: Long = preference.getLong("userId", 0)
        // When nothing has been saved, status reads as -1 and userId as 0.
        val status: Int = preference.getInt("status", -1)
        val token: String = preference.getString("token", "") ?: ""
        val salesPoints: Float = preference.getFloat("salesPoints", 0.00F)
        // Stored auth map is JSON; an empty or missing value yields an empty map
        val auth: Map<String, Int> = Gson().fromJson<Map<String, Int>>(preference.getString("auth", ""), object : TypeToken<Map<String, Int>>() {}.type) ?: mutableMapOf()
        return UserEntity(cCode, phoneNumber, nickName, userId, status, token, salesPoints, auth)
    }

    fun clearUserInfo() {
        // Removes every key in the auth file. apply changes memory at once and writes to disk in
        // the background.
        getAuthPrefrence().edit().clear().apply()
    }

}
