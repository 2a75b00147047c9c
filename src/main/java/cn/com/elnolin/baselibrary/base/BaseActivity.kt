/*
 * Base activity for app screens: onCreate sets the layout from getLayoutId, stores itself in
 * context, creates the LoadingDialog, then calls initView, initClick and initData in that order.
 * Subclasses can therefore use the views and the loading dialog inside any of those hooks. It also
 * offers helpers for the soft keyboard, toasts and the loading dialog, and dismisses the dialog on
 * destroy.
 */
package cn.com.elnolin.baselibrary.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.widgets.LoadingDialog

/**
 * Description:Activity基类
 */

abstract class BaseActivity : AppCompatActivity() {

  var context: BaseActivity? = null
  private lateinit var mLoadingDialog: LoadingDialog

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getLayoutId())
    context = this
    // The dialog is created before the init hooks so showProgress works inside them; touching the
    // lateinit field before onCreate would throw.
    mLoadingDialog = LoadingDialog(this)
    initView()
    initClick()
    initData()
  }

  //获取layout布局id
  abstract fun getLayoutId(): Int
  //初始化View
  abstract fun initView()
  //初始化点击事件
  abstract fun initClick()
  //初始化数据
  abstract fun initData()

  //自动弹出键盘
  fun openKeyBord(mEditText: EditText, mContext: Context) {
    val imm = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
        InputMethodManager.HIDE_IMPLICIT_ONLY)
  }

  //手动收起键盘
  fun closeKeyBord(mEditText: EditText, mContext: Context) {
    val imm = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
  }

  fun showMsgToast(msg: String) {
    showToast(this, msg)
  }

  fun showProgress(msg: String = "") {
    mLoadingDialog.showDialog(msg)
  }

  fun hideProgress() {
    // hide() keeps the dialog instance, so the next showProgress reuses it.
    mLoadingDialog.hide()
  }

  override fun onDestroy() {
    // A dialog still showing is dismissed before the window goes away, avoiding a leaked window.
    if (mLoadingDialog.isShowing) {
      mLoadingDialog.dismiss()
    }
    super.onDestroy()
  }
}
