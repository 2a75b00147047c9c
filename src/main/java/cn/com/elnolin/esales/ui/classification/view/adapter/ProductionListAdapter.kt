/*
 * Shows a list of ProductionBean items as rows with an image, a name and an empty price, and
 * reports a tap as the product's id and name. Rows are appended by addData and removed by clear,
 * and each of these redraws the whole list. Each bound row stores its bean in the view tag, so the
 * click handler set once per holder reads the current item rather than a captured position.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import kotlinx.android.synthetic.main.item_type_list.view.*

class ProductionListAdapter(val context: Context) : RecyclerView.Adapter<ProductionListAdapter.ItemViewHolder>() {

    // Stays null until setOnItemClickListener is called, and taps do nothing while it is null.
    private var onItemClickListener: ((Long, String) -> Unit)? = null

    fun setOnItemClickListener(listener: (Long, String) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent)

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    private val dataList: MutableList<ProductionBean> = mutableListOf()

    fun addData(data: List<ProductionBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_list, parent, false)) {
        init {
            // The listener is attached once per holder and reads the tag written by update, so a
            // recycled view reports the item it was last bound to; a view without a bean tag does
            // nothing.
            itemView.setOnClickListener {
                ((it?.tag) as? ProductionBean)?.also { production ->
                    onItemClickListener?.invoke(production.productId, production.name)
                }
            }
        }

        fun update(position: Int) {
            val data = dataList[position]
            itemView.tag = data
            val picList = data.picList
            // Only the first picture is loaded; a null or empty list sets the placeholder
            // directly, so a recycled row does not keep the previous item's image.
            if (picList != null && picList.isNotEmpty()) {
                GlideUtils.loadUrlImage(context, picList[0], itemView.ivProductionIcon, R.mipmap.icon_production_placeholder)
            } else {
                itemView.ivProductionIcon.setImageResource(R.mipmap.icon_production_placeholder)
            }

            itemView.tvProductionName.text = data.name
            // The price text is always cleared to empty.
            itemView.tvProductionPrice.text = ""
        }
    }
}
