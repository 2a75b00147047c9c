/*
 * Shows a growing list of products, each with its first picture and name, and reports taps as
 * productId and name. addData appends items and redraws. clear empties the list without notifying,
 * so the view refreshes only on the next addData. Each bind stores the ProductionBean in the row's
 * tag, and the click listener set once in init reads it back.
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
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean

class DesignerProductionsAdapter(val context: Context) : RecyclerView.Adapter<DesignerProductionsAdapter.ItemViewHolder>() {

    private val dataList = mutableListOf<ProductionBean>()

    /**
     * Receives the productId and name of the tapped product; while it is null, taps are ignored.
     */
    var onItemClickListener: ((productId: Long, title: String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }


    /**
     * Appends rather than replaces, so items from earlier calls stay in the list.
     */
    fun addData(data: List<ProductionBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
    }


    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_list, parent, false)) {

        init {
            itemView.setOnClickListener {v->
                val tag = v.tag as? ProductionBean
                if (tag != null) {
                    // Rows not yet bound carry no ProductionBean tag and are skipped.
                    this@DesignerProductionsAdapter.onItemClickListener?.invoke(tag.productId, tag.name)
                }
            }
        }
        fun update(position: Int) {
            val data = dataList[position]
            itemView.tag = data
            // A null or empty picList gets the placeholder; otherwise only the first picture URL
            // is loaded.
            if (data.picList?.isNotEmpty() == true) {
                GlideUtils.loadUrlImage(context, data.picList!![0], itemView.findViewById<ImageView>(R.id.ivProductionIcon), R.mipmap.icon_production_placeholder)
            } else {
                itemView.findViewById<ImageView>(R.id.ivProductionIcon).setImageResource(R.mipmap.icon_production_placeholder)
            }
            itemView.findViewById<TextView>(R.id.tvProductionName).text = data.name

            itemView.findViewById<TextView>(R.id.tvProductionPrice).text = ""
        }
    }
}
