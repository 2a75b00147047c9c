/*
 * Displays a horizontal list of pictures in which each item is either a Bitmap drawn directly or a
 * String loaded through GlideUtils with a default header placeholder. setPics replaces the whole
 * backing list and forces a full rebind. onBindViewHolder hands the position to the holder's
 * update, which reads the adapter's shared list.
 */
package cn.com.elnolin.esales.ui.customer

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import kotlinx.android.synthetic.main.item_select_pic.view.*

class PicAdapter(val context: Context) : RecyclerView.Adapter<PicAdapter.ItemViewHolder>() {

    // Holds Bitmap or String items in display order; other types are accepted but draw nothing.
    private val bitmaps = mutableListOf<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)

    }

    override fun getItemCount(): Int {
        return bitmaps.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)

    }

    // Inner so the holder can reach the adapter's context and list directly.
    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_select_pic, parent, false)) {
        fun update(position: Int) {
            val any = bitmaps[position]
            Log.e("aaaaaaa", bitmaps.toString())
            // No else branch, so an item of another type leaves a recycled view showing its
            // previous image.
            when (any) {
                is Bitmap -> {
                    itemView.ivHeader.setImageBitmap(any)
                }
                is String -> {
                    GlideUtils.loadUrlImage(context, any, itemView.ivHeader, R.mipmap.icon_default_header)
                }
            }
        }
    }

    // The list is cleared and refilled rather than diffed, so every visible item rebinds after
    // each call.
    fun setPics(pics: List<Any>) {
        bitmaps.clear()
        bitmaps.addAll(pics)
        notifyDataSetChanged()
    }
}
