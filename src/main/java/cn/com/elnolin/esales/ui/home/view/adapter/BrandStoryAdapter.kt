/*
 * Backs an endlessly scrolling picture strip. getItemCount always reports Int.MAX_VALUE, and each
 * bound position is folded back into dataList by modulo, so the few pictures repeat in order.
 * setData replaces the whole list and redraws.
 */
package cn.com.elnolin.esales.ui.home.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.home.model.data.PicBean

class BrandStoryAdapter(val context: Context) : RecyclerView.Adapter<BrandStoryAdapter.ItemViewHolder>() {

    private val dataList = mutableListOf<PicBean>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The item count is unbounded, so nothing can be shown until data is set
        if (dataList.isEmpty()) return
        // Example: with 3 pictures, position 7 shows dataList[1], since 7 % 3 = 1.
        holder.update(dataList[position % dataList.size])
    }

    fun setData(list: List<PicBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_story_pic, parent, false)) {


        fun update(data: PicBean) {
            // data.pic is a drawable resource id, so the image is set directly with no URL
            // loading.
            itemView.findViewById<ImageView>(R.id.ivPic).setImageResource(data.pic)
        }
    }

}
