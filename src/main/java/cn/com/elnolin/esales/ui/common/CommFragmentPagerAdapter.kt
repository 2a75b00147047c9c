/*
 * Pages a caller-supplied list of fragments with optional titles, looked up by position. Fragments
 * are appended by setFragments while titles replace the previous ones. Pages below stayItems are
 * never destroyed when they scroll out of view.
 */
package cn.com.elnolin.esales.ui.common

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class CommFragmentPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {

    var stayItems = 3

    private val mFragmentList = mutableListOf<Fragment>()

    private val mTitles = mutableListOf<String>()

    fun setFragments(vararg fragments: Fragment) {
        mFragmentList.addAll(fragments)
        notifyDataSetChanged()
    }

    fun setTitles(vararg args: String) {
        mTitles.clear()
        mTitles.addAll(args)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // With stayItems 3, positions 0 to 2 keep their fragments; only position 3 and above go
        // through the normal destroy.
        if (position > stayItems - 1) {
            super.destroyItem(container, position, obj)
        }
    }


    override fun getPageTitle(position: Int): CharSequence? {
        // Throws if fewer titles than pages were set.
        return mTitles[position]
    }
}
