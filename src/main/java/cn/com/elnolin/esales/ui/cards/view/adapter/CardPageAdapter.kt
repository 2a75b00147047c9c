/*
 * Supplies one CardListFragment per tab title to a pager and remembers which page is showing so it
 * can be reloaded. getItem gives position 0 the not-used card type and position 1 the use-record
 * type as a cardType argument. setPrimaryItem records the visible fragment, and setChange tells
 * that fragment to run loadData(0).
 */
package cn.com.elnolin.esales.ui.cards.view.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import cn.com.elnolin.esales.ui.cards.view.CardListFragment

class CardPageAdapter(val context: Context, fm: FragmentManager, private val tabList: Array<String>) : FragmentStatePagerAdapter(fm) {

    var currentFragment: CardListFragment? = null

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle().apply {
            when (position) {
                0 -> {
                    putInt("cardType", CardListFragment.CARD_TYPE_OF_NOT_USE)
                }
                1 -> {
                    putInt("cardType", CardListFragment.CARD_TYPE_OF_USE_RECORD)
                }
            }
        }
        return CardListFragment.newInstance().apply {
            arguments = bundle
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position]
    }

    override fun getCount(): Int {
        return tabList.size
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page whenever
     * notifyDataSetChanged is called, so no fragment keeps stale arguments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Left null when the primary page is not a CardListFragment, which makes setChange do
        // nothing.
        currentFragment = obj as? CardListFragment
        super.setPrimaryItem(container, position, obj)
    }

    fun setChange() {
        currentFragment?.apply {
            loadData(0)
        }
    }
}
