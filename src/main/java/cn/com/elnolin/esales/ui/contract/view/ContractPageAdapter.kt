/*
 * Gives a ViewPager one ContractFragment per tab title, passes each page a contractType argument
 * taken from its position, and keeps a reference to the page the pager currently shows.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

class ContractPageAdapter(val context: Context, fm:FragmentManager,private val tabList: Array<String>):FragmentStatePagerAdapter(fm) {

    /**
     * Holds the page last passed to setPrimaryItem; it stays null until then.
     */
    var currentFragment: ContractFragment? = null

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        // Each tab position maps to its contract type
        when (position) {
            // The value is position plus one, so position 2 gives 3; positions above 2 get no
            // contractType.
            0-> bundle.putInt("contractType", 1)
            1-> bundle.putInt("contractType", 2)
            2-> bundle.putInt("contractType", 3)
        }
        val fragment = ContractFragment.newInstance()
        fragment.arguments = bundle
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position]
    }

    override fun getCount(): Int {
        return tabList.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // as? stores null instead of throwing if the item is not a ContractFragment.
        currentFragment = item as? ContractFragment
        super.setPrimaryItem(container, position, item)
    }
}
