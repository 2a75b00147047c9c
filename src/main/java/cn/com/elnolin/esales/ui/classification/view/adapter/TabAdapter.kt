/*
 * Builds the pager fragments for the category tabs. Tab 0 gets a theme fragment, tab 1 a series
 * fragment and every other tab a type fragment. Each fragment receives a typeId, its tab name and
 * an extraInfo value in its arguments. The page count comes from setData rather than from tabList,
 * so it must not exceed tabList's size.
 */
package cn.com.elnolin.esales.ui.classification.view.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import cn.com.elnolin.esales.ui.classification.view.ClassifyBySeriesFragment
import cn.com.elnolin.esales.ui.classification.view.ClassifyByThemeFragment
import cn.com.elnolin.esales.ui.classification.view.ClassifyByTypeFragment

class TabAdapter(val fm: FragmentManager, val tabList: List<String>) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        // A fixed table from position to typeId: position 0 gets -1, and position 1 and any
        // position past 18 get 0.
        val typeId = when (position) {
            0 -> -1
            2 -> 135
            3 -> 136
            4 -> 1
            5 -> 6
            6 -> 7
            7 -> 8
            8 -> 11
            9 -> 17
            10 -> 16
            11 -> 25
            12 -> 18
            13 -> 21
            14 -> 22
            15 -> 19
            16 -> 20
            17 -> 137
            18 -> 138
            else -> 0
        }

        val fragment: Fragment = when (position) {
            0 -> ClassifyByThemeFragment()
            1 -> ClassifyBySeriesFragment()
            else -> ClassifyByTypeFragment()
        }
        val bundle = Bundle().apply {
            putInt("typeId", typeId)
            putString("name", tabList[position])
        }
        // Only typeIds 135 to 138 get extraInfo 0 to 3 in that order, and every other typeId gets
        // -1; for example, position 17 gives typeId 137 and extraInfo 2.
        when (typeId) {
            135 -> bundle.putInt("extraInfo", 0)
            136 -> bundle.putInt("extraInfo", 1)
            137 -> bundle.putInt("extraInfo", 2)
            138 -> bundle.putInt("extraInfo", 3)
            else -> bundle.putInt("extraInfo", -1)
        }
        fragment.arguments = bundle
        return fragment
    }


    override fun getCount(): Int {
        return pageCount
    }

    private var pageCount: Int = 0

    /**
     * notifyDataSetChanged makes the pager read the new count from getCount.
     */
    fun setData(pageCount: Int) {
        this.pageCount = pageCount
        notifyDataSetChanged()
    }
}
