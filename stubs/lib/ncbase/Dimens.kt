// Stand-in for the ncbase library's dp2Px, in the two forms this app calls.
package com.newcoretech.ncbase.utils

import android.content.Context

/** dp to pixels, rounded to the nearest pixel. */
fun dp2Px(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2PxOf")
fun Int.dp2Px(context: Context): Int = dp2Px(this, context)
