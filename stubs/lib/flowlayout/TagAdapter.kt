// Stand-in for the flow-layout library's TagAdapter: only the members this app calls.
package com.zhy.view.flowlayout

import android.view.View

abstract class TagAdapter<T>(private val datas: List<T>) {

    internal var onDataChanged: (() -> Unit)? = null

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    fun getCount(): Int = datas.size

    fun getItem(position: Int): T = datas[position]

    // Rebuilds the tags of the layout this adapter is set on.
    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }
}
