/*
 * Keeps per-key search history as a string set in the "e_sale_history" SharedPreferences file.
 * addSearchHistory reads a set, copies it, adds the value and writes the copy back;
 * getSearchHistory copies it into a list, and clearSearchHistory deletes the key.
 */
package cn.com.elnolin.baselibrary.utils

import android.content.Context

import java.util.HashSet

// save
fun addSearchHistory(context: Context, key: String, value: String) {
    val mDataList: MutableSet<String>?
    val sharedPreferences = context.getSharedPreferences("e_sale_history", Context.MODE_PRIVATE) //将历史记录保存在SharedPreferences里
    mDataList = sharedPreferences.getStringSet(key, null)
    val mDataSet: MutableSet<String>
    if (mDataList == null) {
        mDataSet = HashSet()
    } else {
        // The set returned by getStringSet must not be modified, so edits go to this copy.
        mDataSet = HashSet(mDataList)
    }

    if (!mDataSet.contains(value)) {
        // At 10 entries, one entry is removed: whichever the HashSet's iterator yields first,
        // which is not necessarily the oldest.
        if (mDataSet.size >= 10) {   //只存10条内容
            for (firstValue in mDataSet) {
                mDataSet.remove(firstValue)
                break
            }
        }
        mDataSet.add(value)
    }

    sharedPreferences.edit().putStringSet(key, mDataSet).apply() //以新的集合覆盖保存
}

fun getSearchHistory(context: Context, key: String): MutableList<String> {
    val sharedPreferences = context.getSharedPreferences("e_sale_history", Context.MODE_PRIVATE)
    var result: MutableList<String> = mutableListOf()
    val stringSet = sharedPreferences.getStringSet(key, null)
    if (stringSet != null) {
        // The order follows the set's iteration, not the order of insertion; a missing key gives
        // an empty list.
        result.addAll(stringSet)
    }
    return result
}

fun clearSearchHistory(context: Context, key: String): Unit {
    val sharedPreferences = context.getSharedPreferences("e_sale_history", Context.MODE_PRIVATE)
    sharedPreferences.edit().remove(key).apply()
}
