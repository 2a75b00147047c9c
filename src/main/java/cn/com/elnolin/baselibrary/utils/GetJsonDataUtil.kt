package cn.com.elnolin.baselibrary.utils

import android.content.Context

/**
 * 从assets读取json文件
 */
class GetJsonDataUtil {

    /**
     * The whole asset as UTF-8 text; a null context or a missing file gives "".
     */
    fun getJson(context: Context?, fileName: String): String {
        if (context == null) return ""
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
