/*
 * Shows case entries as cards with a name, an intro, a date and a poster. Each holder's update
 * stores the bound CaseBean in its view tag, and the click listener set once at creation reads
 * that tag back to hand the entry to itemClick. Only addData calls notifyDataSetChanged, so a
 * clear shows on screen at the next addData.
 */
package cn.com.elnolin.esales.ui.cases.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import kotlinx.android.synthetic.main.item_case_list.view.*

class CaseListAdapter(val context: Context) : RecyclerView.Adapter<CaseListAdapter.ItemViewHolder>() {

    var dataList: MutableList<CaseBean> = mutableListOf()

    // Set by the owner; while it is null, taps do nothing.
    var itemClick: ((CaseBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder = ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView
    .ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_case_list, parent, false)) {

        init {
            itemView.setOnClickListener {
                // The tag holds whichever entry this recycled holder last showed, so the click
                // reports the row on screen; a missing tag is ignored.
                val data = itemView.tag as? CaseBean ?: return@setOnClickListener
                itemClick?.invoke(data)
            }
        }

        fun update(position: Int) {
            val data = dataList[position]
            itemView.tag = data
            itemView.tvCaseName.text = data.name
            itemView.tvCaseDesc.text = data.intro
            itemView.tvDate.text = data.effect_date

            // Only the first picture is shown; a null or empty picList falls back to the
            // placeholder.
            if (data.picList?.isNotEmpty() == true) {
                GlideUtils.loadUrlImage(context, data.picList?.get(0), itemView.ivCasePoster, R.drawable.icon_case_placeholder)
            } else {
                itemView.ivCasePoster.setImageResource(R.drawable.icon_case_placeholder)
            }
        }

    }

    fun clear() {
        dataList.clear()
    }

    fun addData(list: List<CaseBean>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

}
