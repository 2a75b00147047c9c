package cn.com.elnolin.baselibrary.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Description:Fragment基类
 */

abstract class BaseFragment : Fragment() {

  private var isViewCreated = false
  private var isLoaded = false

  //获取layout布局id
  abstract fun getLayoutId(): Int
  //初始化View
  abstract fun initView()
  //第一次可见时加载数据
  open fun lazyLoad() {}

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(getLayoutId(), container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
    isViewCreated = true
    tryLazyLoad()
  }

  // A ViewPager marks the page it shows as visible; a fragment outside a pager keeps the default
  // hint (true) and loads as soon as its view exists.
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    tryLazyLoad()
  }

  private fun tryLazyLoad() {
    if (isViewCreated && userVisibleHint && !isLoaded) {
      isLoaded = true
      lazyLoad()
    }
  }

  // A rebuilt view loads again once it is visible.
  override fun onDestroyView() {
    super.onDestroyView()
    isViewCreated = false
    isLoaded = false
  }

  //support 28 的 Fragment 没有 requireView()
  fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")
}
