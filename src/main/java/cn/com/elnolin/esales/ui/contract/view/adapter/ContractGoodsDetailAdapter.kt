/*
 * Shows a list of contract goods in a RecyclerView, one inflated row per bean. Callers fill it
 * through setData, which appends to the held list and refreshes every row. clear empties the list
 * without refreshing, so a setData call is needed afterward for the view to match. Each bind looks
 * up the row's views, copies the bean's fields into them and loads the picture through GlideUtils
 * with a placeholder.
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
import cn.com.elnolin.esales.ui.contract.model.bean.ContractGoodsItemBean

class ContractGoodsDetailAdapter(val context: Context) :
    RecyclerView.Adapter<ContractGoodsDetailAdapter.ItemViewHolder>() {

    /**
     * Backing list shared by the adapter and its holders; getData hands out this same list, so
     * outside edits change what is shown without a notify.
     */
    private val mData: MutableList<ContractGoodsItemBean> = arrayListOf()

    var onItemClickListener: ((id: Long) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(parent)

    override fun getItemCount(): Int = mData.size;

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun clear() {
        mData.clear()
    }

    var from = 0

    /**
     * Appends rather than replaces, so call clear first to swap the contents.
     */
    fun setData(data: List<ContractGoodsItemBean>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.contract_goods_item_2, parent, false)) {
        /**
         * Views are looked up by id on every bind, not cached in the holder.
         */
        fun update(position: Int) {
            val bean = mData[position]
            itemView.findViewById<TextView>(R.id.tvGoodsName).text = bean.categoryName
            itemView.findViewById<TextView>(R.id.tvTitlePrice).text =
                    context.getString(R.string.string_goods_price)
            itemView.findViewById<TextView>(R.id.tvGoodsPrice).text =
                    bean.price.toString() + context.getString(R.string.yuan)
            // Joins the three dimensions, e.g. length 100, height 50, ply 2 gives "L100*H50*P2".
            itemView.findViewById<TextView>(R.id.tvGoodsSize).text =
                    "L" + bean.productLength + "*H" + bean.productHeight + "*P" + bean.productPly
            itemView.findViewById<TextView>(R.id.tvGoodsCodes).text = bean.encoding
            itemView.findViewById<TextView>(R.id.tvCompany).text = bean.factoryModel
            itemView.findViewById<TextView>(R.id.tvIdentityCode).text = bean.identificationNumber
            itemView.findViewById<TextView>(R.id.tvNote).text = bean.desc

            // The trailing space is added only to the no-discount text, since the + belongs to the
            // else branch.
            itemView.findViewById<TextView>(R.id.tvDiscount).text = if (bean.isDiscount) context.getString(R.string.string_has_special_discount) else context.getString(
                            R.string.string_no_special_discount) + " "

            GlideUtils.loadUrlImage(context, bean.picUrl,
                                    itemView.findViewById<ImageView>(R.id.ivGoodsPic),
                                    R.mipmap.icon_production_placeholder)
        }
    }

    fun getData(): MutableList<ContractGoodsItemBean> = mData

    companion object {
        const val FROM_CREATE_CONTRACT = 0;
        const val FROM_DETAIL_CONTRACT = 1;
    }

}
