/*
 * Shows a list of series names and passes the tapped row's series to a callback the caller
 * supplies. setData replaces the whole list and redraws it. On each bind, the holder writes the
 * name and stores the row's SeriesBean in the view tag. The click handler, set once per holder,
 * reads that tag back, so a tap reports the series most recently bound to that row.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBean
import cn.com.elnolin.esales.ui.classification.model.data.SeriesBeanWithFirstLetter

class ClassifyBySeriesAdapter(val context: Context) : RecyclerView.Adapter<ClassifyBySeriesAdapter.ItemViewHolder>() {
    /**
     * setData replaces the contents in place, and each row's index into this list is its adapter
     * position.
     */
    val dataList: MutableList<SeriesBeanWithFirstLetter> = mutableListOf()
    var onItemClickListener: ((SeriesBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ClassifyBySeriesAdapter.ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ClassifyBySeriesAdapter.ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun setData(list: List<SeriesBeanWithFirstLetter>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /***
     *     classify_by_series
     */
    inner class ItemViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.classify_by_series, parent,
                    false)) {


        init {
            // The tag is null until update runs, so the type check skips the callback for an
            // unbound row; a null listener also makes taps do nothing.
            itemView.setOnClickListener { v: View ->
                val seriesBean = v.tag
                if (seriesBean is SeriesBean) {
                    onItemClickListener?.invoke(seriesBean)
                }
            }
        }

        fun update(position: Int) {
            val bean = dataList[position]
            val tvName = itemView.findViewById<TextView>(R.id.tvName)
            tvName.text = bean.seriesBean.seriesName
            // Stores the inner SeriesBean rather than the wrapper, because that is the type the
            // click handler checks for.
            itemView.tag = bean.seriesBean
        }


    }
}
