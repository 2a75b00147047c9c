// Stand-in for the picker library's OnOptionsSelectListener: called with the confirmed index of
// each level (0 for the levels the picker does not have).
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
