/*
 * Lists a case's pictures at screen width minus margins, where each entry is one string holding
 * the URL and the picture's width and height. The holder sizes its image view from that ratio
 * before loading the URL, and it reports taps as the bound position through onItemClickListener.
 */
package cn.com.elnolin.esales.ui.cases.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R

import com.newcoretech.ncbase.utils.dp2Px
import kotlinx.android.synthetic.main.item_case_pic_list.view.*

class CasePicAdapter(val context: Context, val dataList: MutableList<String>) : RecyclerView.Adapter<CasePicAdapter.ItemViewHolder>() {

    var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder = ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView
    .ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_case_pic_list, parent, false)) {

        // Set on every bind, so the click listener, which is attached once per holder, reports the
        // row the holder currently shows.
        var pos = 0

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(pos)
            }
        }

        fun update(position: Int) {
            pos = position
            val data = dataList[position]
            if (data.isEmpty() == false) {
                // Expected format: "url;width;height"
                val picInfoArray = data.split(";")
                // Only entries with exactly three parts are drawn; for any other entry, update
                // returns without changing the view.
                if (picInfoArray.isEmpty() || picInfoArray.size != 3) {
                    return
                }

                val layoutParams = itemView.ivPic.layoutParams
                layoutParams.width = getScreenWidth(context) - 2 * 16.dp2Px(context)     // 16是左右边距各空出16dp
                // The height keeps the picture's aspect ratio. If 16dp is 48px on a 1080px screen,
                // the width is 984, and "url;700;400" gives 984 × 400 / 700 = 562.29, which rounds
                // up to 563.
                layoutParams.height = Math.ceil((layoutParams.width * (picInfoArray[2].toFloat() / picInfoArray[1].toFloat())).toDouble()).toFloat().toInt()
                itemView.ivPic.layoutParams = layoutParams

                GlideUtils.loadUrlImage(context, picInfoArray[0], itemView.ivPic, R.drawable.icon_case_placeholder)
            } else {
                itemView.ivPic.setImageResource(R.drawable.icon_case_placeholder)
            }
        }

    }

    fun clear() {
        dataList.clear()
    }

    fun addData(list: List<String>) {
        // Appends and redraws; clear empties the list without notifying, so the change appears at
        // the next addData.
        dataList.addAll(list)
        notifyDataSetChanged()
    }

}
