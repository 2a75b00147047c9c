/*
 * Shows one picture per theme and passes a tapped theme to a callback registered through
 * setOnItemClickListener. setData swaps the contents and treats null as an empty list. Each bind
 * stores the ThemeInfoBean in the row's tag and loads its first picture through GlideUtils, with a
 * placeholder. The click handler, installed when a holder is created, reads the tag, so it reports
 * the theme most recently bound to that row.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.ThemeInfoBean

class ClassifyByThemeAdapter(val context: Context) : RecyclerView.Adapter<ClassifyByThemeAdapter.ItemViewHolder>() {
    private val dataList: MutableList<ThemeInfoBean> = mutableListOf()
    private var onItemClickListener: ((ThemeInfoBean) -> Unit)? = null

    fun setData(list: List<ThemeInfoBean>?) {
        dataList.clear()
        // A null list clears the adapter instead of failing, which leaves getItemCount at 0.
        dataList.addAll(list ?: listOf())
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(callback: (ThemeInfoBean) -> Unit) {
        this.onItemClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ClassifyByThemeAdapter.ItemViewHolder {
        return ItemViewHolder(parent)
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ClassifyByThemeAdapter.ItemViewHolder, position: Int) {
        holder.update(position)
    }


    /***
     *      用于填充主题分类界面的内容
     */
    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_classify_by_theme,
                    parent, false)) {
        init {
            itemView.setOnClickListener {
                val bean = it.tag
                if (bean is ThemeInfoBean) {
                    onItemClickListener?.invoke(bean)
                }
            }
        }

        fun update(position: Int) {
            val bean = dataList[position]
            // The tag is set before the picture check, so a theme without pictures still reports
            // itself when tapped, even though update returns early.
            itemView.tag = bean

            val picList = bean.picList
            // Setting the placeholder directly also replaces any picture a recycled row kept from
            // the theme it showed before.
            if (picList == null || picList.isEmpty()) {
                itemView.findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.icon_placeholder)
                return
            }
            // Only the first URL is used; for example, a picList of three URLs shows just
            // picList[0].
            GlideUtils.loadUrlImage(context, picList[0], itemView.findViewById(R.id.ivPic),
                    R.mipmap.icon_placeholder)
        }

    }
}
