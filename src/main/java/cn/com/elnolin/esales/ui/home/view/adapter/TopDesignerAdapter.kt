/*
 * Drives an endless designer poster carousel. Once data exists, getItemCount reports
 * Int.MAX_VALUE, and update folds each position back into dataList by modulo, so the posters
 * repeat in order. Each bind stores the DesignerBean in the row's tag for the click listener set
 * in init, so a tap reports whichever designer the recycled row currently shows. setData replaces
 * the list and redraws.
 */
package cn.com.elnolin.esales.ui.home.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.home.model.data.DesignerBean

class TopDesignerAdapter(val context: Context) : RecyclerView.Adapter<TopDesignerAdapter.ItemViewHolder>() {

    private val dataList = mutableListOf<DesignerBean>()

    /**
     * Called with the tapped designer; while it is null, taps do nothing.
     */
    var onItemClickListener: ((data: DesignerBean) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun setData(list: List<DesignerBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Lets the carousel scroll without end; update maps each position back into dataList. An
        // empty list shows nothing, since update divides by its size.
        return if (dataList.isEmpty()) 0 else Int.MAX_VALUE
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_designer_poster, parent, false)) {

        init {
            itemView.setOnClickListener {
                val tag = it.tag as? DesignerBean
                if (tag != null) {
                    this@TopDesignerAdapter.onItemClickListener?.invoke(tag)
                }
            }
        }

        fun update(position: Int) {
            // The empty check comes first, so the modulo below never divides by zero.
            if (dataList.isNullOrEmpty() || dataList.size <= (position % dataList.size)) {
                itemView.findViewById<ImageView>(R.id.ivPic).setImageResource(R.mipmap.icon_production_placeholder)
                return
            }
            // Example: with 4 designers, position 10 binds dataList[2], since 10 % 4 = 2.
            val data = dataList[position % dataList.size]
            itemView.tag = data
            // Loads the designer's hotPoster URL into the poster view, passing the production
            // placeholder.
            GlideUtils.loadUrlImage(context, data.hotPoster,
                itemView.findViewById<ImageView>(R.id.ivPic), R.mipmap.icon_production_placeholder)

            itemView.findViewById<TextView>(R.id.tvDesignerName).text = data.name
            itemView.findViewById<TextView>(R.id.tvDesignerDesc).text = data.intro
        }
    }
}
