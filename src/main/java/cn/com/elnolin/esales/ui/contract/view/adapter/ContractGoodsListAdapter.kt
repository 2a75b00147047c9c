/*
 * Shows a contract's goods as a RecyclerView list, where each row binds one GoodsDetailInfo and,
 * in create mode, lets the user edit its count. update() stores the bound item on the count field
 * and on the minus and plus buttons as view tags. The listeners, set once per holder, read those
 * tags, so count edits change the item objects in the adapter's list directly. The from mode
 * decides whether rows show an editable stepper with a delete button or a plain count. Callers
 * learn of changes through the optional callbacks and read the edited items back with getData().
 */
package cn.com.elnolin.esales.ui.contract.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo

class ContractGoodsListAdapter(val context: Context) : RecyclerView.Adapter<ContractGoodsListAdapter.ItemViewHolder>() {

    /**
     * Backing list; getData() hands out this same list object, so count edits made by rows are
     * visible to the caller.
     */
    private val mData: MutableList<GoodsDetailInfo> = mutableListOf()

    /**
     * Read only in update(), so a change shows on rows only after they are bound again; any value
     * other than FROM_CREATE_CONTRACT gives the read-only layout.
     */
    var from = FROM_CREATE_CONTRACT

    var onItemClickListener: ((Long) -> Unit)? = null
    /**
     * Receives the position stored on the delete button at bind time; the adapter does not remove
     * the item itself.
     */
    var onDeleteListener: ((Int) -> Unit)? = null
    /**
     * Fired by the minus and plus buttons only, not by typing in the count field.
     */
    var onCountChangeListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.update(position)
    }

    fun clear() {
        mData.clear()
    }

    /**
     * Appends to whatever is already held; call clear() first to replace the list.
     */
    fun setData(data: List<GoodsDetailInfo>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): List<GoodsDetailInfo> = mData

    /**
     * Listeners are attached once per holder and find their current item through view tags, so a
     * recycled holder acts on whichever item update() last bound.
     */
    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.contract_goods_item_1, parent, false)) {
        init {
            itemView.setOnClickListener {
                if (itemView.tag != null && itemView.tag is Long && onItemClickListener != null) {
                    onItemClickListener!!.invoke(itemView.tag as Long)
                }
            }

            itemView.findViewById<EditText>(R.id.etGoodsCount).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    val goods = itemView.findViewById<EditText>(R.id.etGoodsCount).tag
                    if (goods != null && goods is GoodsDetailInfo) {
                        try {
                            // Empty or non-numeric text throws here; it is logged and the item's
                            // count keeps its previous value.
                            goods.count = p0.toString().toInt()
                        } catch (e: Exception) {
                            Log.e("GoodsAdapter", e.message)
                        }
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })

            itemView.findViewById<ImageView>(R.id.btnMinus).setOnClickListener {
                val goods = itemView.findViewById<ImageView>(R.id.btnMinus).tag
                if (goods != null && goods is GoodsDetailInfo) {
                    // Count floors at zero: 3 becomes 2, 0 stays 0.
                    if (goods.count - 1 < 0) {
                        goods.count = 0
                    } else {
                        goods.count -= 1
                    }
                    // Setting the text also runs the count field's watcher, which writes the same
                    // value back to the item.
                    itemView.findViewById<EditText>(R.id.etGoodsCount).setText(goods.count.toString())
                    if (onCountChangeListener != null) {
                        onCountChangeListener!!.invoke()
                    }
                }
            }

            itemView.findViewById<ImageView>(R.id.btnPlus).setOnClickListener {
                val goods = itemView.findViewById<ImageView>(R.id.btnMinus).tag
                if (goods != null && goods is GoodsDetailInfo) {
                    goods.count += 1
                    itemView.findViewById<EditText>(R.id.etGoodsCount).setText(goods.count.toString())
                    if (onCountChangeListener != null) {
                        onCountChangeListener!!.invoke()
                    }
                }
            }

            itemView.findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
                val position = itemView.findViewById<ImageView>(R.id.btnDelete).tag
                if (onDeleteListener != null) {
                    // When the tag is not an Int the callback still fires, with position 0.
                    if (position is Int) {
                        onDeleteListener!!.invoke(position)
                    } else {
                        onDeleteListener!!.invoke(0)
                    }
                }
            }
        }


        fun update(position: Int) {
            val goodsDetailInfo = mData[position]
            // Tag the count field first so its text watcher never writes into a previously bound item
            itemView.findViewById<EditText>(R.id.etGoodsCount).tag = goodsDetailInfo
            with(goodsDetailInfo) {
                itemView.findViewById<TextView>(R.id.tvGoodsName).text = categoryName
                // A missing price counts as 0.0; price 12.5 with count 3 shows "￥37.5".
                itemView.findViewById<TextView>(R.id.tvPrice).text = "￥" + (price ?: 0.0) * (count)
                itemView.findViewById<EditText>(R.id.etGoodsCount).setText(count.toString())
                // Create mode shows the editable stepper and delete button; any other mode hides
                // them and shows the count as plain text.
                if (from == FROM_CREATE_CONTRACT) {
                    itemView.findViewById<LinearLayout>(R.id.llCount).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llCount).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvCount).text = count.toString()
                    itemView.findViewById<ImageView>(R.id.btnDelete).visibility = View.GONE
                }
            }
            // These tags give the button listeners the item just bound; the delete tag holds this
            // position as of binding.
            itemView.findViewById<ImageView>(R.id.btnMinus).tag = goodsDetailInfo
            itemView.findViewById<ImageView>(R.id.btnPlus).tag = goodsDetailInfo
            itemView.findViewById<ImageView>(R.id.btnDelete).tag = position

        }
    }

    companion object {
        const val FROM_CREATE_CONTRACT = 0
        const val FROM_DETAIL_CONTRACT = 1
    }
}
