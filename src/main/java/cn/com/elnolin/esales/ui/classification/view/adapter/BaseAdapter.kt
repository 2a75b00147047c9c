/*
 * Flattens a list of groups into one RecyclerView list of header and child rows, and leaves row
 * counts, holder creation and binding to subclasses. mHeaderIndex holds the flat position of each
 * group's header, in order. getItemCount fills it as a side effect of calling getProductCount, and
 * isHeaderView, getParentIndex, getChildOfGroup and getItemViewType all read it, so they only
 * match the data after a count has been taken.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.ViewGroup
import android.widget.TextView

abstract class BaseAdapter<T, C, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * One entry per group, so its size is the number of header rows.
     */
    var dataList: ArrayList<T> = ArrayList()
    protected val mHeaderIndex: ArrayList<Int> by lazy { ArrayList<Int>() }
    protected val mContentMap: HashMap<Int, List<C>> by lazy { HashMap<Int, List<C>>() }
    protected val mBooleanMap: SparseBooleanArray by lazy { SparseBooleanArray() }

    protected var warehouseTextView: TextView? = null
    protected var batchTextView: TextView? = null

    companion object {

        const val TYPE_HEADER = 0x02

        const val TYPE_CHILD = 0x03

        const val TYPE_EMPTY = 0x04

    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int) {


    }

    @CallSuper
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return when (viewType) {
            TYPE_HEADER -> createGroupViewHolder(parent)
            TYPE_CHILD -> createChildViewHolder(parent)
            else -> createEmptyHolder(parent)
        }
    }

    @CallSuper
    override fun getItemCount(): Int {
        // getProductCount runs before the emptiness check below because it is what fills
        // mHeaderIndex.
        val count = groupCount + getProductCount()
        return if (mHeaderIndex.isEmpty()) 0 else count
    }

    override fun getItemViewType(position: Int): Int {
        return if (mHeaderIndex.isEmpty()) {
            TYPE_EMPTY
        } else {
            if (isHeaderView(position)) TYPE_HEADER else TYPE_CHILD
        }
    }

    abstract fun getCountOfGroup(groupIndex: Int): Int

    abstract fun createGroupViewHolder(parent: ViewGroup): VH

    abstract fun createChildViewHolder(parent: ViewGroup): VH

    abstract fun createEmptyHolder(parent: ViewGroup): VH


    protected fun isHeaderView(position: Int): Boolean {
        return mHeaderIndex.contains(position)
    }

    protected fun getParentIndex(position: Int): Int {
        // Returns -1 when the position is not a header.
        return mHeaderIndex.indexOf(position)
    }

    // Index of the group whose header is the last one at or before the given position
    protected fun getChildOfGroup(position: Int): Int {
        // For headers [0, 3, 4], position 2 first finds 3 at index 1 and gives group 0; position 5
        // finds none, falls back to size 3 and gives group 2.
        val index = mHeaderIndex.indices.firstOrNull { mHeaderIndex[it] > position }
                ?: mHeaderIndex.size
        return index - 1
    }

    abstract fun getProductCount(): Int

    private val groupCount: Int
        get() = dataList.size

}
