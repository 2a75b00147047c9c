/*
 * Lists the steps of an approval process as a vertical timeline. setData replaces the adapter's
 * own copy of the steps and refreshes the list. Each row built by the inner ItemView shows who
 * acted and in which role, the step's status, and an optional date and reason. Rows are joined by
 * connector lines above and below a status dot, with the outer ends hidden at the first and last
 * rows.
 */
package cn.com.elnolin.esales.ui.contract.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.model.bean.AuditProcess

class ApprovalProcessAdapter(val context: Context) : RecyclerView.Adapter<ApprovalProcessAdapter.ItemView>() {
    /**
     * Owned by the adapter; setData copies the caller's elements into it, so later changes to the
     * caller's list do not appear until setData is called again.
     */
    private val dataList = mutableListOf<AuditProcess>()

    fun setData(data: List<AuditProcess>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        return ItemView(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemView, position: Int) {
        holder.update(position)
    }

    inner class ItemView(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_record, parent, false)) {
        private val type = itemView.findViewById<TextView>(R.id.tvFollowType)
        private val date = itemView.findViewById<TextView>(R.id.tvFollowTime)
        private val comment = itemView.findViewById<TextView>(R.id.tvFollowDetail)

        fun update(position: Int) {
            // Every visibility is reset before binding because holders are reused; otherwise a
            // recycled row could keep a date, reason or hidden line from another step.
            date.visibility = View.GONE
            comment.visibility = View.GONE
            val data = dataList[position]

            itemView.findViewById<View>(R.id.lineTop).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.lineBottom).visibility = View.VISIBLE
            // With a single step, position 0 is also the last index, so both lines are hidden.
            if (position == 0) {
                itemView.findViewById<View>(R.id.lineTop).visibility = View.INVISIBLE
            }

            if (position == dataList.lastIndex) {
                itemView.findViewById<View>(R.id.lineBottom).visibility = View.INVISIBLE
            }


            if (!data.auditDate.isNullOrEmpty()) {
                date.visibility = View.VISIBLE
                date.text = data.auditDate
            }

            if (!data.auditReason.isNullOrEmpty()) {
                comment.visibility = View.VISIBLE
                comment.text = data.auditReason
            }

            // For example, userName A and roleName Manager render as A(Manager).
            type.text = "${data.userName}(${data.roleName})"

            val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
            tvStatus.visibility = View.VISIBLE
            // Codes 1 to 4 map to the string_is_submit, string_is_audit, string_is_reject and
            // string_is_not_submit texts; any other code hides the status view and sets empty
            // text.
            tvStatus.text = when (data.auditStatus) {
                1 -> {
                    context.getString(R.string.string_is_submit)
                }
                2 -> {
                    context.getString(R.string.string_is_audit)
                }
                3 -> {
                    context.getString(R.string.string_is_reject)
                }
                4 -> {
                    context.getString(R.string.string_is_not_submit)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                    ""
                }
            }

            // Codes 1, 2 and 3 get the blue dot, and every other code, including 4, gets the grey
            // one; a step with code 4 therefore shows the not-submitted text beside a grey dot.
            itemView.findViewById<View>(R.id.point).background =  when  {
                data.auditStatus == 1 -> {
                    context.getDrawable(R.drawable.shape_blue_point)
                }
                data.auditStatus == 2 -> {
                    context.getDrawable(R.drawable.shape_blue_point)
                }
                data.auditStatus == 3 -> {
                    context.getDrawable(R.drawable.shape_blue_point)
                }
                else -> {
                    context.getDrawable(R.drawable.shape_grey_point)
                }
            }
        }

    }
}
