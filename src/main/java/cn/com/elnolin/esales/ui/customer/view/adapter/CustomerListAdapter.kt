/*
 * Shows customer records as RecyclerView cards and passes taps on each card's phone button and
 * avatar to lambdas set by the caller. Callers add rows with addData, which appends and refreshes.
 * They set the list mode with setType, which update reads to choose between a full or masked phone
 * number and to decide whether the dial button shows. Each ItemViewHolder registers its click
 * handlers once, when it is created. update then rewrites the text, tags and image for whatever
 * position the holder is reused for, and the tags it writes are the shared state the click
 * handlers read later.
 */
package cn.com.elnolin.esales.ui.customer.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.baselibrary.utils.DelayClick
import cn.com.elnolin.baselibrary.utils.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.presenter.CustomerListPresenter
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment

class CustomerListAdapter(val context: Context) : RecyclerView.Adapter<CustomerListAdapter.ItemViewHolder>() {
    /**
     * cusType and from are read on every bind, and setType does not notify, so a change applies
     * only to rows bound after it.
     */
    private var cusType=CustomerListPresenter.CUS_TYPE_OF_MY
    private var from=CustomerListFragment.FROM_MAIN_ACTIVITY
    private val dataList: MutableList<CustomerBean> = mutableListOf()
    var onItemClickListener: ((CustomerBean) -> Unit)? = null
    /**
     * Receives the bound row's phone number, or "" when no String tag is stored.
     */
    var onCallClick: ((String) -> Unit)? = null
    var onPicClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Appends to the existing rows; to replace the list, call clear first.
     */
    fun addData(data: List<CustomerBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
    }

    fun getData(position: Int) = dataList[position]

    /**
     * When omitted, from defaults to 0, not to the field's initial FROM_MAIN_ACTIVITY value.
     */
    fun setType(cusType : Int,from:Int = 0) {
        this.cusType = cusType
        this.from = from
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_customer_list_new,
            parent,
            false
        )
    ) {

        init {

            // This handler is created once per holder and outlives any single row, so it reads the
            // phone number that update stores as btnPhone's tag instead of capturing row data. It
            // passes "" when the tag is null or not a String.
            DelayClick(itemView.findViewById<ImageView>(R.id.btnPhone)).onClick {
                val item = it.tag as? String
                onCallClick?.invoke(item ?: "")
            }
            // Only a non-blank picture of the bound row (itemView's tag) reaches the listener;
            // the image view's own tag belongs to Glide.
            DelayClick(itemView.findViewById<CircleImageView>(R.id.ivHeader)).onClick{
                val item = (itemView.tag as? CustomerBean)?.headPicture
                if (!item.isNullOrBlank()) {
                    onPicClickListener?.invoke(item)
                }
            }

        }


        /**
         * Rewrites the card for dataList[position], looking each view up by id on every call
         * rather than caching it in the holder.
         */
        fun update(position: Int) {

            val data = dataList[position]
            itemView.findViewById<TextView>(R.id.tvCustomerName).text = data.name
            itemView.findViewById<TextView>(R.id.tvTitleInputTime).text = context.getString(R.string.jd_time) + " " + data.createDate
            itemView.findViewById<TextView>(R.id.tvTitlenewTime).text = context.getString(R.string.zx_time) + " " + data.updateDate

            // Stored here so the handler set up in init passes this row's number even after the
            // holder is recycled.
            itemView.findViewById<ImageView>(R.id.btnPhone).setTag(data.phoneNumber);

            // Shows the WeChat number instead when no phone number is stored.
            if (!data.phoneNumber.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvPhone).text = context.getString(R.string.title_cus_phone) + data.phoneNumber

            } else {
                itemView.findViewById<TextView>(R.id.tvPhone).text = context.getString(R.string.title_customer_wechat) + "：" + data.wechatNumber
            }
            // In select-customer mode the dial button is removed from the layout; otherwise it is
            // shown unless the masking below hides it.
            if (from==CustomerListFragment.FROM_SELECT_CUSTOMER){
                itemView.findViewById<ImageView>(R.id.btnPhone).visibility = View.GONE
            }else{
                itemView.findViewById<ImageView>(R.id.btnPhone).visibility = View.VISIBLE
                //权限174关闭时隐藏号码中间部分，并隐藏拨号按钮
                if (cusType == CustomerListPresenter.CUS_TYPE_OF_ALL){
                    // A missing "174" entry counts as 1, so masking happens only when the entry is
                    // explicitly 0.
                    val auth = UserPrefrence.getUserInfo().auth["174"] ?: 1
                    if (auth == 0){
                        if (!data.phoneNumber.isNullOrEmpty()) {
                            val phone = data.phoneNumber
                            // Keeps the first three characters and everything from the eighth on,
                            // so "13812345678" becomes "138****5678".
                            itemView.findViewById<TextView>(R.id.tvPhone).text = context.getString(R.string.title_cus_phone) + phone?.take(3) + "****" + phone?.drop(7)
                        } else {
                            itemView.findViewById<TextView>(R.id.tvPhone).text = context.getString(R.string.title_cus_wechat) + "****"
                        }
                        // INVISIBLE, unlike GONE, keeps the button's space, so masked rows keep
                        // the same layout.
                        itemView.findViewById<ImageView>(R.id.btnPhone).visibility = View.INVISIBLE
                    }
                }
            }

            itemView.findViewById<TextView>(R.id.tvCreator).text =
                context.getString(R.string.title_cus_creator) + data.userDept + " " + data.userName

            // The avatar click handler reads the bound row from this tag.
            itemView.tag = data

            GlideUtils.loadUrlImage(context,
                data.headPicture,itemView.findViewById<CircleImageView>(R.id.ivHeader),
                R.mipmap.icon_default_header
            )


            // Statuses outside 1–5 show an empty label.
            itemView.findViewById<TextView>(R.id.tvCusStatus).text =
                    when (data.status) {
                        1 -> {
                            context.getString(R.string.customer_status_new)
                        }
                        2 -> {
                            context.getString(R.string.customer_status_follow)
                        }
                        3 -> {
                            context.getString(R.string.customer_status_loss)
                        }
                        4->{
                            context.getString(R.string.customer_status_order_form)
                        }
                        5->{
                            context.getString(R.string.customer_status_delete)
                        }

                        else -> {
                            ""
                        }
                    }

                // Only statuses 1, 2 and 4 set a color here; for any other status the TextView's
                // current color is left unchanged.
                if(data.status==1){
                    itemView.findViewById<TextView>(R.id.tvCusStatus).setTextColor(Color.rgb(225, 101, 24))
                }
            if(data.status==2){
                itemView.findViewById<TextView>(R.id.tvCusStatus).setTextColor(Color.rgb(0, 147, 223))
            }
            if(data.status==4){
                itemView.findViewById<TextView>(R.id.tvCusStatus).setTextColor(Color.rgb(105, 192, 52))
            }
        }
    }
}
