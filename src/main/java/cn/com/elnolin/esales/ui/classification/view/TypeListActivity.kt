/*
 * Shows a tab strip and pager of sibling categories, plus a right-side drawer that filters by
 * price range and two style toggles. The category list, selected id, title and parent id come from
 * extras that newIntent writes and initView reads once. Filter choices stay in the four fields and
 * the drawer's views until the confirm button passes them to the adapter's current fragment.
 * Switching pages clears both the fields and that fragment's filters. The drawer is locked closed,
 * so it opens only through the filter button.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.Cate
import cn.com.elnolin.esales.ui.classification.view.adapter.TypeListPagerAdapter
import kotlinx.android.synthetic.main.activity_type_list.*

class TypeListActivity : BaseActivity() {

  override fun getLayoutId(): Int = R.layout.activity_type_list

  private lateinit var mSectionsPagerAdapter: TypeListPagerAdapter
  private var mStyleClassical: Int? = null
  private var mStyleModern: Int? = null
  private var mMaxPrice: String? = null
  private var mLowPrice: String? = null


  override fun initView() {
    // A missing list yields no tabs. The first tab is renamed only when its categoryId equals its
    // parentId.
    val tabList = intent.getParcelableArrayListExtra<Cate>("tabList") ?: listOf()
    //first item
    if (tabList.isNotEmpty() && tabList[0].categoryId == tabList[0].parentId) {
      tabList[0].name = "全部"
    }
    val selectedId = intent.getLongExtra("selectedId", 0)
    val isAll = intent.getIntExtra("isAll", 0)

    tvTitle.text = intent.getStringExtra("name")

    var selectedIndex = 0

    // If several tabs match, the last one wins. If none matches, the pager starts at index 0.
    tabList.forEachIndexed { index, categoryBean ->
      if (categoryBean.categoryId == selectedId) {
        selectedIndex = index
      }
    }

    var style1Id: Int? = null
    var style2Id: Int? = null

    // Maps the parent id to a fixed style: 135 and 136 set style1Id to 1 and 2, 137 sets style2Id
    // to 2, and any other id leaves both null.
    when (intent.getLongExtra("parentId", 0)) {
      135L -> {
        style1Id = 1
      }
      136L -> {
        style1Id = 2
      }
      137L -> {
        style2Id = 2
      }
    }
    //如果当前分类已限定风格，则不显示风格选择按钮
    if (style1Id != null && style1Id == 1 || style1Id == 2) {
      tvTitleStyle.visibility = View.GONE
      llStyle.visibility = View.GONE
    } else {
      tvTitleStyle.visibility = View.VISIBLE
      llStyle.visibility = View.VISIBLE
    }

    mSectionsPagerAdapter = TypeListPagerAdapter(
        context!!,
        supportFragmentManager,
        tabList,
        isAll,
        style1Id,
        style2Id
    )

    // 给viewPager设置adapter
    container.adapter = mSectionsPagerAdapter
    // Up to five tabs share the width evenly, while more tabs keep their natural widths.
    if (tabList.size <= 5) {
      smartTabLayout.setDistributeEvenly(true)
    } else {
      smartTabLayout.setDistributeEvenly(false)
    }
    smartTabLayout.setViewPager(container)
    container.setCurrentItem(selectedIndex, true)

    // The listener is added after setCurrentItem, so the initial jump to selectedIndex does not
    // reset any filter.
    container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageSelected(position: Int) {
        resetFilter()
        mSectionsPagerAdapter.currentFragment?.clearFilters()

      }

      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      override fun onPageScrollStateChanged(state: Int) {
      }

    })

    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

  }

  private fun resetFilter() {
    mMaxPrice = null
    mLowPrice = null
    mStyleClassical = null
    mStyleModern = null
    tvStyleClassical.isSelected = false
    tvStyleModern.isSelected = false
    etLowPrice.setText("")
    etMaxPrice.setText("")
  }

  override fun initClick() {
    flBack.setOnClickListener {
      finish()
    }
    flSearch.setOnClickListener {
      startActivity(ProductionSearchActivity.newIntent(this, ""))
    }
    flFilter.setOnClickListener {
      if (!drawerLayout.isDrawerOpen(Gravity.END)) {
        drawerLayout.openDrawer(Gravity.END)
      } else {
        drawerLayout.closeDrawer(Gravity.END)
      }
    }

    tvStyleClassical.setOnClickListener {
      // Each tap toggles between 1 and 0. After a reset the field is null, which the first tap
      // also turns into 1, so setFilters can receive null, 0 or 1.
      if (mStyleClassical != null && mStyleClassical != 0) {
        mStyleClassical = 0
        tvStyleClassical.isSelected = false
      } else {
        mStyleClassical = 1
        tvStyleClassical.isSelected = true
      }
    }
    tvStyleModern.setOnClickListener {
      if (mStyleModern != null && mStyleModern != 0) {
        mStyleModern = 0
        tvStyleModern.isSelected = false
      } else {
        mStyleModern = 1
        tvStyleModern.isSelected = true
      }
    }

    btReset.setOnClickListener {
      resetFilter()
    }

    btSure.setOnClickListener {
      drawerLayout.closeDrawer(Gravity.END)
      // Prices are passed as the raw field text, which may be empty. Nothing happens if the
      // adapter has no current fragment.
      mSectionsPagerAdapter.currentFragment?.setFilters(
          etLowPrice.text.toString(),
          etMaxPrice.text.toString(),
          mStyleClassical,
          mStyleModern
      )
    }
  }

  override fun initData() {

  }

  companion object {
    fun newIntent(
      context: Context,
      tabList: List<Cate>,
      selectedId: Long,
      isAll: Int,
      name: String,
      parentId: Long
    ): Intent {
      return Intent(context, TypeListActivity::class.java).apply {
        putParcelableArrayListExtra("tabList", tabList as? ArrayList<Cate>)
        putExtra("selectedId", selectedId)
        putExtra("isAll", isAll)
        putExtra("name", name)
        putExtra("parentId", parentId)
      }
    }
  }

}
