/*
 * Ties a presenter's lifetime to the activity: attached during construction, detached after
 * onDestroy.
 */
package cn.com.elnolin.baselibrary.mvp.base

import cn.com.elnolin.baselibrary.CreateObjUtil
import cn.com.elnolin.baselibrary.base.BaseActivity

open abstract class MvpBaseActivity<out P : BasePresenter<IView>> : BaseActivity(), IView{
    val mPresenter :P by lazy { CreateObjUtil.getT(this,0) as P }

    init {
        // Reading mPresenter here runs the lazy factory inside the constructor, before onCreate.
        mPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

}
