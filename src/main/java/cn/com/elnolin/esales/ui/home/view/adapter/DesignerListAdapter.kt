/*
 * Lists designers with their name, intro and first portrait image, and reports taps to the host.
 * setData swaps in a new list and redraws. Each bind writes the bound DesignerBean into the
 * clickable RelativeLayout's tag. The click listener, set once in init, reads that tag back, so a
 * recycled row reports the designer it currently shows.
 */
package cn.com.elnolin.esales.ui.home.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean

class DesignerListAdapter(val context: Context) : RecyclerView.Adapter<DesignerListAdapter.ItemViewHolder>() {


    private val mDataList = mutableListOf<DesignerBean>()


    /**
     * Set by the host; while it is null, taps do nothing.
     */
    var onItemClickListener: ((data: DesignerBean) -> Unit)? = null


    /**
     * Returns the live backing list itself, so changes made through it do not trigger
     * notifyDataSetChanged.
     */
    fun getData() = mDataList

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.upDate(position)
    }

    fun setData(list: List<DesignerBean>?) {
        mDataList.clear()
        // A null list is treated as empty, which clears every row.
        mDataList.addAll(list ?: listOf())
        notifyDataSetChanged()
    }


    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_designer_list_layout, parent, false)) {

        init {
            itemView.findViewById<RelativeLayout>(R.id.itemClick).setOnClickListener {
                // A row tapped before any bind has no DesignerBean tag, so the click is ignored.
                val data = it.tag as? DesignerBean ?: return@setOnClickListener
                onItemClickListener?.invoke(data)
            }
        }

        fun upDate(position: Int) {
            val data = mDataList[position]
            //展示设计师姓名
            val tvName = itemView.findViewById<TextView>(R.id.tvDesignerName)
            tvName.text = data.name
            //展示设计师简介
            val tvDesc = itemView.findViewById<TextView>(R.id.tvDesignerDesc)
            tvDesc.text = data.intro
            //存储数据
            itemView.findViewById<RelativeLayout>(R.id.itemClick).tag = data
            //加载图片

            if (data.designerList.isNullOrEmpty() || data.designerList?.get(0).isNullOrBlank()) {
                // With no list, or a blank first entry, the placeholder is set directly and no
                // image load is started.
                itemView.findViewById<ImageView>(R.id.ivDesignerPic).setImageResource(R.mipmap.icon_designer_placeholder)
                return
            }
            // Only the first URL in designerList is loaded, with the designer placeholder passed
            // along.
            GlideUtils.loadUrlImage(
                context, data.designerList?.get(0) ?: "",
                itemView.findViewById<ImageView>(R.id.ivDesignerPic), R.mipmap.icon_designer_placeholder
            )
        }

    }

}
