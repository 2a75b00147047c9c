/*
 * Shows products as an icon and a name, and passes a tapped product's id and name to
 * onItemClickListener. As in the other list adapters, update stores the bound ProductionBean in
 * the item's tag and the click listener reads it back, so a recycled holder reports what it
 * currently shows. The list is private and changes only through addData, which notifies, and
 * clear, which does not.
 */
package cn.com.elnolin.esales.ui.cases.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import kotlinx.android.synthetic.main.item_production.view.*

class ProductionsAdapter(val context: Context) : RecyclerView.Adapter<ProductionsAdapter.ItemViewHolder>() {

    private val dataList: MutableList<ProductionBean> = mutableListOf()

    var onItemClickListener: ((Long, String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder = ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun addData(data: List<ProductionBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() = dataList.clear()

    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_production, parent, false)) {

        init {
            itemView.setOnClickListener { view ->
                val data = view.tag as? ProductionBean ?: return@setOnClickListener
                onItemClickListener?.invoke(data.productId, data.name)
            }
        }

        fun update(position: Int) {
            val data = dataList[position]
            itemView.tag = data

            // Only the first picture is shown; a null or empty picList shows the mipmap
            // placeholder.
            if (data.picList?.isNotEmpty() == true) {
                GlideUtils.loadUrlImage(context, data.picList?.get(0), itemView.ivProductionIcon, R.mipmap.icon_production_placeholder)
            } else {
                itemView.ivProductionIcon.setImageResource(R.mipmap.icon_production_placeholder)
            }
            itemView.tvProductionName.text = data.name
        }
    }

}
