/*
 * Lists goods in a RecyclerView, each row inflated from contract_goods_item and showing name,
 * code, stock count, price and a picture loaded through GlideUtils. Every bind stores the item's
 * stockId in the row's view tag. The click listener reads that tag to hand the id to
 * onItemClickListener. setData appends and refreshes, while clear empties the list without
 * refreshing.
 */
package cn.com.elnolin.esales.ui.contract.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsInfo

class GoodsListAdapter(val context: Context):RecyclerView.Adapter<GoodsListAdapter.ItemViewHolder>(){
    private val mData = ArrayList<GoodsInfo>()
    /**
     * Receives the stockId of the tapped row; while null, taps are ignored.
     */
    var onItemClickListener: ((Long)->Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.update(position)
    }

    inner class ItemViewHolder(parent: ViewGroup):RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.contract_goods_item,parent,false))  {
         init{
             itemView.setOnClickListener{
                 // If the tag is not a Long, as on a row never bound, the lambda returns without
                 // calling the listener.
                 onItemClickListener?.invoke(itemView.tag as? Long ?: return@setOnClickListener)
             }
         }

        fun update(position: Int) {
           val item = mData[position]
            // Set on every bind so a recycled row reports the stockId of its current item.
            itemView.tag = item.stockId
            itemView.findViewById<TextView>(R.id.tvGoodsName).text = item.productName
            itemView.findViewById<TextView>(R.id.tvCodeNum).text = context.getString(R.string.goods_code_num)+item.encoding
            itemView.findViewById<TextView>(R.id.tvGoodsCount).text = context.getString(R.string.goods_count)+item.stockCount
            // Two decimals in the default locale, so a price of 12.5 shows as 12.50 after the
            // label text.
            itemView.findViewById<TextView>(R.id.tvGoodsPrice).text = context.getString(R.string.contract_goods_price)+"%.2f".format(item.price)
            GlideUtils.loadUrlImage(context,item.picUrl,itemView.findViewById<ImageView>(R.id.ivGoodsIcon),R.mipmap.icon_production_placeholder)
        }
    }

    fun clear() {
        // Does not notify the view; rows refresh only on the next setData.
        mData.clear()
    }

    fun setData(data:List<GoodsInfo>){
        // Adds to what is already held; call clear first to replace the list.
        mData.addAll(data)
        this.notifyDataSetChanged()
    }

}
