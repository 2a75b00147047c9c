/*
 * Extension helpers for short toasts, toggling password visibility in an EditText and hiding the
 * soft keyboard, plus two top-level showToast overloads that forward to the extensions. Both
 * overloads are renamed to showToastIn on the JVM because a top-level showToast(Context, String)
 * compiles to the same static signature as the Context.showToast extension.
 */
package cn.com.elnolin.baselibrary.extention

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

/**
 * Toast扩展
 */
fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(message: String) {
    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show()
}

/**
 * 显示或者隐藏密码
 */
fun EditText.showPassword(showPassword: Boolean) {
    if (showPassword) {
        this.transformationMethod = HideReturnsTransformationMethod.getInstance()
    } else {
        this.transformationMethod = PasswordTransformationMethod.getInstance()
    }
    // Moves the cursor after the last character (with 6 characters, to index 6) once the
    // transformation changes.
    this.setSelection(this.text.length)
}

/**
 * 隐藏键盘
 */
fun Context.hideKeyboard(view: View) {
    // The service is looked up through the view's context, and the keyboard is hidden from the
    // view's window token with no extra flags.
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("showToastIn")
fun showToast(context: Context?, message: String) {
    // A null context shows nothing.
    context?.showToast(message)
}

@JvmName("showToastIn")
fun showToast(fragment: Fragment, message: String) {
    fragment.showToast(message)
}
