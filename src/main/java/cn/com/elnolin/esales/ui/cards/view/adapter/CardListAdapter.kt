/*
 * Shows CardItemBean entries as cards in a RecyclerView, in one of two modes set by the
 * constructor's type. With 0, each card shows the name, expiry date and a "use" button; with any
 * other value it shows the member code, consumption date and a "detail" button on the used
 * background. setData fills mData and clear empties it, and both refresh the whole list. On each
 * bind, onBindViewHolder sizes the row and then update fills the views and stores the bean in the
 * button's tag for the click listener.
 */
package cn.com.elnolin.esales.ui.cards.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.baselibrary.utils.string2Date
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean

import com.newcoretech.ncbase.utils.dp2Px

/**
 * 卡/劵适配器
 * @param type 0:可使用   其他:已使用
 */
class CardListAdapter(val context: Context, val type: Int) : RecyclerView.Adapter<CardListAdapter.ItemViewHolder>() {

    /**
     * Backing list read by getItemCount and update; it changes only through setData and clear.
     */
    private val mData: MutableList<CardItemBean> = mutableListOf()

    /**
     * Receives the bean of the row whose button was tapped; taps do nothing while this is null.
     */
    var onItemClickListener: ((CardItemBean) -> Unit)? = null

    inner class ItemViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_item, parent, false)) {

        init {
            // The listener is registered once per holder, so it reads the bean from the button's
            // tag instead of capturing a position; update rewrites the tag on every bind, which
            // keeps recycled holders reporting their current item.
            itemView.findViewById<Button>(R.id.btnUse).setOnClickListener {
                (it.tag as? CardItemBean)?.let { it1 ->
                    onItemClickListener?.invoke(it1)
                }
            }
        }

        fun update(position: Int) {
            with(mData[position]) {
                itemView.findViewById<TextView>(R.id.tvPrice).text = this.price.toString()
                itemView.findViewById<TextView>(R.id.tvCardType).text = this.type
                itemView.findViewById<TextView>(R.id.tvCardName).text = if (this@CardListAdapter.type == 0) this.name else context.getString(R.string.member_code, this.memberCode)
                // A null expireDate passes 0L to string2Date rather than skipping the date.
                itemView.findViewById<TextView>(R.id.tvPeriodOfValidity).text = if (this@CardListAdapter.type == 0) context.getString(R.string.title_card_period_of_validity, string2Date(this.expireDate?.time ?: 0L, "yyyy-MM-dd")) else context.getString(R.string.consumption_date, this.hxDate)
                itemView.findViewById<Button>(R.id.btnUse).text = if (this@CardListAdapter.type == 0) context.getString(R.string.use_right_now) else context.getString(R.string.see_detail)
                itemView.findViewById<Button>(R.id.btnUse).tag = this
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Row height is 28% of the screen width minus twice dp2Px(16); e.g. if getScreenWidth
        // gives 1080 and dp2Px gives 48, (1080 - 96) * 0.28 = 275.52, truncated to 275.
        holder.itemView.layoutParams.height = ((getScreenWidth(context) - dp2Px(16, context) * 2) * 0.28).toInt()
        holder.itemView.findViewById<TextView>(R.id.tvCardName).apply {
            var params = this.layoutParams as ConstraintLayout.LayoutParams
            // Same base width as the height, scaled by 0.408: with the numbers above, 984 * 0.408
            // = 401.47, so the margin is 401.
            params.marginStart = ((getScreenWidth(this@CardListAdapter.context) - dp2Px(16, this@CardListAdapter.context) * 2) * 0.408).toInt()
            layoutParams = params
        }
        holder.itemView.background = context.getDrawable(if (type == 0) R.mipmap.card_item_background else R.mipmap.card_item_used_background)
        holder.update(position)
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to the rows already held, so call clear first to replace the list.
     */
    fun setData(data: List<CardItemBean>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }
}
