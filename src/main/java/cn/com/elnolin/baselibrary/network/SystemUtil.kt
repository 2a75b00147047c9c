/*
 * Top-level helpers that read the app's version name from the package manager, cap the number of
 * digits an EditText accepts after its decimal point, build a timestamp-plus-random string id, and
 * report the display size in pixels. The only state involved is the watcher that the decimal
 * limiter stores as a tag on the EditText, so that a later call can find and replace it.
 */
package cn.com.elnolin.baselibrary.network

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

//获取版本名
fun getAppVersionName(context: Context): String {
    return context.getPackageManager().
            getPackageInfo(context.getPackageName(), 0).versionName
}

//限制输入框小数点后的位数
fun editTextDecimalLimit(editText: EditText, resId: Int, limit: Int) {
    // The tag under resId holds the watcher added by an earlier call, so calling this again
    // replaces that watcher instead of stacking a second one.
    var taggetWatcher = editText.getTag(resId) as? TextWatcher
    if (taggetWatcher != null) {
        editText.removeTextChangedListener(taggetWatcher);
    }
    var watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            var temp: String = editText.getText().toString();
            if (temp.isEmpty()) return;
            var posDot: Int = temp.indexOf(".");
            // A return value of -1 means there is no dot, and 0 means the text starts with a dot;
            // both cases are left untouched.
            if (posDot <= 0) return;
            // Example: with limit 2 and text "3.14159", posDot is 1 and 7-1-1=5 digits follow the
            // dot, so the text becomes "3.14"; setText fires this watcher again, but only 2 digits
            // remain, so the second pass changes nothing.
            if (temp.length - posDot - 1 > limit) {
                var t: String = temp.substring(posDot + 1);
                t = t.substring(0, limit);
                t = temp.substring(0, posDot + 1) + t;
                editText.setText(t);
                // setText leaves the cursor at the start, so it is moved to the end.
                editText.setSelection(editText.length());
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }
    editText.addTextChangedListener(watcher)
    editText.setTag(resId, watcher)
}

fun simpleUUID(): String {
    // The pattern yields 13 digits, month through milliseconds with no year; the appended Int may
    // be negative, so the result can contain "-" and its length varies.
    val sdf = SimpleDateFormat("MMddHHmmssSSS", Locale.CHINA)
    val date = Date(System.currentTimeMillis())
    val randomRes = Random().nextInt()
    val date1 = sdf.format(date)
    return date1 + randomRes.toString()
}

fun getScreenWidth(context: Context): Int {
    // These are raw pixels from the context's resources, not dp.
    return context.getResources().getDisplayMetrics().widthPixels
}

fun getScreenHeight(context: Context): Int {
    return context.getResources().getDisplayMetrics().heightPixels
}
