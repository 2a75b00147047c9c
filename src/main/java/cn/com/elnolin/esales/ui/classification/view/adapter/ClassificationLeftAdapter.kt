/*
 * Drives an accordion list of categories: tapping a group header expands it and collapses all
 * others, and tapping a child selects it. mBooleanMap keeps each group's expanded flag by group
 * index, and each Content's click flag marks the selected child. Clicks change these flags, report
 * through onItemClick, then call notifyDataSetChanged. That call makes getItemCount rerun
 * getProductCount, which rebuilds the header positions before rows are rebound.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.ClassificationBean
import cn.com.elnolin.esales.ui.classification.model.data.Content

class ClassificationLeftAdapter(val context: Context) : BaseAdapter<ClassificationBean, Content, RecyclerView.ViewHolder>() {

    /**
     * Each new group starts collapsed, with keys 0 until list.size.
     */
    fun addAll(list: List<ClassificationBean>) {

        for (i in list.indices) {
            mBooleanMap.put(i, false)
        }

        this.dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun createGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ItemViewHolder(parent)

    override fun createChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ChildViewHolder(parent)

    override fun createEmptyHolder(parent: ViewGroup): ItemViewHolder = ItemViewHolder(parent)

    /**
     * Rebuilds mHeaderIndex and mContentMap while counting visible children; each header sits one
     * row after the previous group's visible children. If group 0 is expanded with 2 children and
     * groups 1 and 2 are collapsed, the headers are [0, 3, 4] and the count is 2, so there are
     * five rows.
     */
    override fun getProductCount(): Int {
        var count = 0
        var pos = 0

        mHeaderIndex.clear()
        mContentMap.clear()

        for (gPos in 0 until dataList.size) {
            pos += if (gPos == 0) 0 else 1
            mHeaderIndex.add(pos)
            pos += getCountOfGroup(gPos)

            count += getCountOfGroup(gPos)

            // Groups without children get no map entry, and a header click treats that as nothing
            // to select.
            if (dataList[gPos].contentList.isNotEmpty()) {
                mContentMap[gPos] = dataList[gPos].contentList
            }
        }

        Log.e("getProductCount", "getProductCount")

        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_EMPTY) {
            (holder as ItemViewHolder).update(position)
            return
        }

        if (isHeaderView(position)) {
            holder as ItemViewHolder
            holder.update(position)
        } else {
            holder as ChildViewHolder
            holder.update(position)
        }

    }

    /**
     * Collapsed groups show no children, and an index past the data also counts as zero.
     */
    override fun getCountOfGroup(groupIndex: Int): Int {
        if (dataList.size > groupIndex) {
            val childSize = dataList[groupIndex].contentList.size
            return if (mBooleanMap.get(groupIndex)) childSize else 0
        } else {
            Log.e("getCountOfGroup", "getCountOfGroup")
        }
        return 0
    }

    /**
     * Receives the group's type, the selected category id (0 when none) and its first picture, or
     * an empty string.
     */
    var onItemClick: ((Int?, Long, String) -> Unit)? = null

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.classification_item, parent, false)) {

        init {
            itemView.setOnClickListener {
                // The tag is the group index written by update, not the flat position.
                val index = it.tag as Int
                val isExpand = mBooleanMap.get(index)

                val length = mBooleanMap.size()
                // Collapses every group so that at most one stays expanded; the child position
                // arithmetic relies on this.
                for (i in 0..length) {
                    try {
                        mBooleanMap.put(mBooleanMap.keyAt(i), false)
                    } catch (e: Exception) {
                    }
                }

                mBooleanMap.put(index, !isExpand)

                val allCategory = dataList[index]

                // Only expanding selects something: the first child becomes selected and is
                // reported. Collapsing reports nothing.
                if (!isExpand) {
                    val contentList = mContentMap[index]

                    if (!contentList.isNullOrEmpty()) {


                        for (content in contentList) {
                            content.click = false

                        }

                        contentList[0].click = true

                        onItemClick?.invoke(allCategory.type, contentList[0].categoryId, contentList[0].picList?.firstOrNull() ?: "")
                    } else {
                        onItemClick?.invoke(allCategory.type, 0, "")
                    }
                }

                notifyDataSetChanged()
            }
        }

        fun update(position: Int) {
            // Maps the flat position to its group index; a non-header gives -1 and leaves the row
            // unbound.
            val index = getParentIndex(position)

            if (index < 0 || !(0 until dataList.size).contains(index)) {
                return
            }

            val data = dataList[index]

            // The arrow only shows for groups that have children to expand.
            if (data.contentList.isEmpty()) {
                itemView.findViewById<ImageView>(R.id.iconArrow).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iconArrow).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
            itemView.tag = index

            if (mBooleanMap.get(index)) {
                itemView.findViewById<TextView>(R.id.tvTitle).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                itemView.findViewById<ImageView>(R.id.iconArrow).setImageResource(R.mipmap.icon_arrow_down)
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                itemView.findViewById<ImageView>(R.id.iconArrow).setImageResource(R.mipmap.icon_arrow_right)
            }
        }
    }

    inner class ChildViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.classification_child_item, parent, false)) {

        init {
            itemView.setOnClickListener {
                // The tag is the flat position written by update.
                val flatPos = it.tag as? Int
                if (flatPos == null) {
                    return@setOnClickListener
                }
                val gPos = getChildOfGroup(flatPos)
                val childList = mContentMap[gPos]
                // This holds because only one group is expanded, so its header sits at flat
                // position gPos. If group 2 is expanded with three children at rows 3 to 5, row 4
                // gives gPos 2 and cPos 1.
                val cPos = flatPos - gPos - 1
                val child = childList?.get(cPos)

                //clear click state for current childList
                childList?.forEach { it.click = false }
                child?.click = true

                val allCategory = dataList[gPos]
                onItemClick?.invoke(allCategory.type, child?.categoryId ?: 0, child?.picList?.get(0)
                        ?: "")

                notifyDataSetChanged()
            }
        }

        fun update(position: Int) {
            val gPos = getChildOfGroup(position)
            val childList = mContentMap[gPos]
            // Uses the same arithmetic as the click handler, so the bound child and the tag agree.
            val cPos = position - gPos - 1
            val child = childList?.get(cPos)
            itemView.findViewById<TextView>(R.id.tvTitle).text = child?.name
            itemView.tag = position

            // Bold marks the child selected by the last click.
            if (child?.click == true) {
                itemView.findViewById<TextView>(R.id.tvTitle).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
        }
    }

}
