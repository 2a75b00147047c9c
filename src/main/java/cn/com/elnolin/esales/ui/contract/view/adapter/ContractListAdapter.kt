/*
 * Shows contract summaries in a RecyclerView list. Each row is inflated from contract_item and
 * filled from the adapter's own list. Data comes in through setData, which appends and redraws.
 * clear empties the list without telling the view, so the screen only changes at the next setData.
 * On each bind the row's bean is written into the view tag, and the click listener set once per
 * holder reads it back to report that contract's id and status.
 */
package cn.com.elnolin.esales.ui.contract.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.model.bean.ContractItemBean

class ContractListAdapter(val context: Context) :RecyclerView.Adapter<ContractListAdapter.ItemViewHolder>(){
    private val mData = ArrayList<ContractItemBean>()
    /**
     * Called with the tapped contract's id and status code; while null, taps do nothing.
     */
    var onItemClickListener: ((Long,Int)->Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.update(position)
    }

    inner class ItemViewHolder(parent: ViewGroup):RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.contract_item,parent,false)){
        init {
            itemView.setOnClickListener{
                // The tag is only set in update, so a row that has not been bound yet has no bean
                // and the tap is dropped.
                val contract = itemView.tag as? ContractItemBean ?: return@setOnClickListener
                onItemClickListener?.invoke(contract.contractId,contract.status)
            }
        }
          fun update(position: Int){
             val item = mData[position]
                itemView.findViewById<TextView>(R.id.tvNumber).text =
                    context.getString(R.string.contract_num,item.contractNumber)
                itemView.findViewById<TextView>(R.id.tvDate).text = item.contractDate
                itemView.findViewById<TextView>(R.id.tvAmountPrice).text = context.getString(R.string.contract_amount_price,"%.2f".format(item.price))
                itemView.findViewById<TextView>(R.id.tvCusName).text = context.getString(R.string.contract_cutomer_name,item.customerName)
                // Status codes 2 and 3 both show the in-audit text; any code outside 1 to 5 leaves
                // only the prefix.
                itemView.findViewById<TextView>(R.id.tvSchedule).text = "合同进度："+when(item.status){
                    1->context.getString(R.string.draft)
                    2->context.getString(R.string.in_audit)
                    3->context.getString(R.string.in_audit)
                    4->context.getString(R.string.passed)
                    5->context.getString(R.string.rejected)
                    else->""
                }
                // The tag is reset on every bind, so a recycled row reports the item now shown in
                // it, not the one it showed before.
                itemView.tag = item

          }
    }

    /**
     * Does not notify the RecyclerView; the visible rows change only when setData calls
     * notifyDataSetChanged.
     */
    fun clear(){
        mData.clear()
    }

    fun setData(data:List<ContractItemBean>){
        // Appends rather than replaces, so two setData calls without clear show both lists one
        // after the other.
        mData.addAll(data)
        this.notifyDataSetChanged()
    }
}
