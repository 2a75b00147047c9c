/*
 * Creates one TypeListFragment for each Cate tab and titles each page with the category's name.
 * Each fragment gets its category and parent ids plus the all, product_form and scene filters that
 * every page shares. The fragment the pager currently shows is kept in currentFragment.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import cn.com.elnolin.esales.ui.classification.model.data.Cate
import cn.com.elnolin.esales.ui.classification.view.TypeListFragment

class TypeListPagerAdapter(val context: Context, fm: FragmentManager, private val tabList: List<Cate>, var all: Int, private val product_form: Int?, private val scene: Int?) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        val cate = tabList[position]
        return TypeListFragment.newInstance(cate.categoryId, all, product_form, scene, cate.parentId)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].name
    }

    override fun getCount(): Int {
        return tabList.size
    }

    /**
     * Null until the pager first reports a primary item, and null again if that item is not a
     * TypeListFragment.
     */
    var currentFragment: TypeListFragment? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // This is updated before the base class handles the call, each time the pager reports its
        // primary page.
        currentFragment = item as? TypeListFragment
        super.setPrimaryItem(container, position, item)
    }

}
