// Part of the stand-in for the picker library (not a class of the library): the button texts and
// colours the builders hand to the picker dialogs, and the dialog both pickers show.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

class PickerStyle {
    var cancelText = "取消"
    var submitText = "确定"
    var cancelColor: Int? = null
    var submitColor: Int? = null

    /** Shows content in a dialog whose submit button calls onSubmit. */
    internal fun showDialog(context: Context, content: View, onSubmit: () -> Unit) {
        val dialog = AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(submitText) { _, _ -> onSubmit() }
            .setNegativeButton(cancelText, null)
            .show()
        submitColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it) }
        cancelColor?.let { dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(it) }
    }
}
