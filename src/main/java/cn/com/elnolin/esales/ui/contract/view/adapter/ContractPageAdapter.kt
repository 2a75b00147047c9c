/*
 * Supplies the contract tab pages of a ViewPager, creating one ContractFragment for each title in
 * tabList and giving it a contractType through its arguments. setPrimaryItem keeps track of the
 * page on screen, so setChange can ask that fragment to reload.
 */
package cn.com.elnolin.esales.ui.contract.view.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup

import cn.com.elnolin.esales.ui.contract.view.ContractFragment

class ContractPageAdapter(val context: Context,fm:FragmentManager,private val tabList:Array<String>) : FragmentStatePagerAdapter(fm){
    var currentFragment: ContractFragment? = null

    override fun getItem(position: Int): Fragment {

        val args = Bundle()
        when (position) {
            // Tab positions 0 to 2 map to contract types 1 to 3; a fourth title would get a
            // fragment with an empty Bundle.
            0 -> args.putInt("contractType", 1)
            1 -> args.putInt("contractType", 2)
            2 -> args.putInt("contractType", 3)
        }
        val fragment = ContractFragment.newInstance()
        fragment.arguments = args
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position]
    }

    override fun getCount(): Int {
        return tabList.size
    }

    // Forces pages to be recreated on notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Becomes null if the primary object is not a ContractFragment, which makes setChange do
        // nothing.
        currentFragment = `object` as? ContractFragment
        super.setPrimaryItem(container, position, `object`)
    }

    fun setChange() {
        // Reloads only the visible page, with argument 0, and does nothing before any page has
        // become primary.
        currentFragment?.loadData(0)
    }
}
