/*
 * Fills a category panel where position 0 is a header showing a picture and every later position
 * is a row with a name and an icon. setData builds this layout by inserting a synthetic header
 * Cate ahead of the given list, and getItemViewType depends on that by treating only position 0 as
 * the header. Both holder types store their Cate in the view tag. On a tap they pass its
 * categoryId, then 1 for the header or 0 for a row, then its name to itemClickListener.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.Cate

class ClassifyRightAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList: MutableList<Cate> = mutableListOf()
    /**
     * The arguments are categoryId, then 1 for the header or 0 for a row, then the name; while
     * this is null, taps are ignored.
     */
    var itemClickListener: ((Long, Int, String) -> Unit?)? = null

    /**
     * RecyclerView passes the view type here: TYPE_HEADER gives a header holder and TYPE_ITEM gives
     * an item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(parent)
        } else {
            ItemViewHolder(parent)
        }
    }

    /**
     * The count includes the header, so data of 4 cates gives 5; before any setData call the count
     * is 0 and no header appears.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? ItemViewHolder)?.update(position)
        // Branches on the same view type that onCreateViewHolder used, so each position is bound
        // by the kind of holder created for it.
        if (getItemViewType(position) == TYPE_ITEM) {
            (viewHolder as? ItemViewHolder)?.update(position)
        } else {
            (viewHolder as? HeaderViewHolder)?.update(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    fun setData(data: List<Cate>, imageUrl: String, parentId: Long) {
        dataList.clear()
        // The header entry is built from parentId and imageUrl and always sits at index 0, so the
        // given list starts at position 1.
        dataList.add(Cate(parentId, "", parentId, mutableListOf(imageUrl)))
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 获取数据
     */
    fun getData(): List<Cate> {
        // Returns the backing list, header included, so its indices match adapter positions.
        return dataList
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    fun isHeader(position: Int): Boolean {
        // This is correct only because setData always puts the header first; for example, position
        // 3 maps to the third entry of the given list.
        return position == 0
    }

    inner class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.production_header, parent, false)) {
        init {
            itemView.setOnClickListener {
                val cate = it.tag as? Cate
                if (cate != null) itemClickListener?.invoke(cate.categoryId, 1, cate.name)
            }
        }

        fun update(position: Int) {
            val cate = dataList[position]
            itemView.tag = cate
            // Loads only when a picture exists; the header that setData builds always holds
            // exactly one URL.
            if (!cate.picList.isNullOrEmpty()) {
                GlideUtils.loadUrlImage(context, dataList[position].picList!![0], itemView.findViewById<ImageView>(R.id.ivHeader), R.mipmap.icon_production_placeholder)
            }
        }
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.production_item, parent, false)) {
        init {
            itemView.setOnClickListener {
                val cate = it.tag as? Cate
                if (cate != null) itemClickListener?.invoke(cate.categoryId, 0, cate.name)
            }
        }

        fun update(position: Int) {
            val cate = dataList[position]
            itemView.tag = cate
            itemView.findViewById<TextView>(R.id.ivName).text = cate.name
            // A cate without pictures loads null, so a recycled row shows the placeholder and not
            // the picture of the cate it showed before.
            GlideUtils.loadUrlImage(context, cate.picList?.firstOrNull(), itemView.findViewById<ImageView>(R.id.ivIcon), R.mipmap.icon_production_placeholder)
        }
    }
}
