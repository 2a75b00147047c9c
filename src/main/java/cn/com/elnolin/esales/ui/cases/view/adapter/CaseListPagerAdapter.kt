/*
 * Turns a list of case tabs into ViewPager pages, one CasePageFragment per tab id, with the tab's
 * name as the page title. setData swaps the whole tab list, and getItemPosition returning
 * POSITION_NONE makes the pager rebuild every page after that.
 */
package cn.com.elnolin.esales.ui.cases.view.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import cn.com.elnolin.esales.ui.cases.model.data.CaseTabBean
import cn.com.elnolin.esales.ui.cases.view.CasePageFragment

class CaseListPagerAdapter(val context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val tabList: MutableList<CaseTabBean> = mutableListOf()

    fun setData(list: List<CaseTabBean>) {
        tabList.clear()
        tabList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // A new fragment is built from the tab's id; position must be within tabList.
        return CasePageFragment.newInstance(tabList[position].id)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position].name
    }

    override fun getCount(): Int {
        return tabList.size
    }

    // New tabs replace the pages that exist, so none is kept on notifyDataSetChanged.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
