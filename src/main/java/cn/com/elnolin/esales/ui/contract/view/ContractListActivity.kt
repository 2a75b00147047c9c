/*
 * Shows the contract lists as swipeable tabs, with search and filter panels opened over them in
 * searchContainer. initView builds the pager adapter from the contract-type string array.
 * initClick wires the toolbar, the dismiss listeners and the page-change listener. mCurrentPage
 * follows the selected tab and is sent to both panels as "contractType". The panels are added
 * under the tags "search_tag" and "filter_tag" so that dismiss and tab-change handlers can find
 * and remove them. The add action opens CreateOrderActivity for a result, and an OK result
 * refreshes the pages.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractPageAdapter

import kotlinx.android.synthetic.main.activity_contract_list.*

class ContractListActivity : BaseActivity(), View.OnClickListener {

    // Declared lateinit, so any read before initView assigns it throws; the filter dismiss
    // listener and onClick both rely on it.
    private lateinit var mAdapter: ContractPageAdapter
    // The same search and filter instances are reused; each time a panel opens, its arguments
    // Bundle is replaced.
    private val mSearchFragment = SearchFragment()
    private val mFilterFragment = FilterFragment()
    // One-based contract type of the visible tab; it starts at 1 to match the first tab.
    private var mCurrentPage = 1
    var actionAdd: MenuItem? = null

    override fun initView() {

        // Tab titles come from array_contract_type, so that array's entries set the tabs the
        // adapter labels.
        mAdapter = ContractPageAdapter(
            this.context!!,
            supportFragmentManager,
            resources.getStringArray(R.array.array_contract_type)
        )
        container.adapter = mAdapter
        // Binding the tab strip to the pager keeps tab highlight and page in step in both
        // directions.
        smartTabLayout.setViewPager(container)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contract_list
    }

    override fun initClick() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Removing the panel by tag on dismiss lets the next onClick add it fresh through replace.
        mSearchFragment.setOnDismissListener {
            val fm = supportFragmentManager.findFragmentByTag("search_tag")
            if (fm != null) {
                supportFragmentManager
                    .beginTransaction()
                    .remove(fm)
                    .commit()
            }
        }
        mFilterFragment.setOnDismissListener {
            val fm = supportFragmentManager.findFragmentByTag("filter_tag")
            if (fm != null) {
                supportFragmentManager
                    .beginTransaction()
                    .remove(fm)
                    .commit()
            }
            // After the panel closes, the value it dismissed with is handed to the visible page;
            // nothing happens if the adapter has no current fragment.
            mAdapter.currentFragment?.setFilter(it)
        }
        llSearchLayout.setOnClickListener(this)
        llOnlySearch.setOnClickListener(this)
        llFilterLayout.setOnClickListener(this)
        container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Changing tabs closes any open panel, so a panel never keeps the previous tab's
                // contractType.
                var fm = supportFragmentManager.findFragmentByTag("search_tag")
                if (fm != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(fm)
                        .commit()
                }
                fm = supportFragmentManager.findFragmentByTag("filter_tag")
                if (fm != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(fm)
                        .commit()
                }
                // The tab at position 1 shows only the search bar with a divider; every other tab
                // shows the combined search and filter bar.
                if (position == 1) {
                    llSearchAndFilter.visibility = View.GONE
                    line.visibility = View.VISIBLE
                    llOnlySearch.visibility = View.VISIBLE
                } else {
                    llSearchAndFilter.visibility = View.VISIBLE
                    llOnlySearch.visibility = View.GONE
                    line.visibility = View.GONE
                }
                // Maps pager position to contract type: selecting position 2 gives 3, and any
                // position beyond 2 falls back to 1.
                mCurrentPage = when (position) {
                    0 -> 1
                    1 -> 2
                    2 -> 3
                    else -> 1
                }
            }

        })

    }

    override fun onClick(v: View?) {
        // Both search bars open the same search panel with the current contract type.
        if (v?.id == R.id.llSearchLayout || v?.id == R.id.llOnlySearch) {
            searchContainer.visibility = View.VISIBLE
            val transaction =
                supportFragmentManager.beginTransaction()
            val sendBundle = Bundle()
            sendBundle.putInt("contractType", mCurrentPage)
            mSearchFragment.arguments = sendBundle
            transaction.replace(R.id.searchContainer, mSearchFragment, "search_tag").commit()
        } else if (v?.id == R.id.llFilterLayout) {
            searchContainer.visibility = View.VISIBLE
            val transaction =
                supportFragmentManager.beginTransaction()
            val sendBundle = Bundle()
            sendBundle.putInt("contractType", mCurrentPage)
            // Sends the visible page's current filter, or 0 when there is no current fragment, so
            // the panel can open on that selection.
            sendBundle.putInt("filter", mAdapter.currentFragment?.getFilter() ?: 0)
            mFilterFragment.arguments = sendBundle
            transaction.replace(R.id.searchContainer, mFilterFragment, "filter_tag").commit()
        }
    }

    override fun initData() {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        actionAdd = menu?.findItem(R.id.add)
        // The add item shows only when the user's auth map holds 1 under "183"; a missing key
        // gives null and hides it.
        actionAdd?.isVisible = UserPrefrence.getUserInfo().auth["183"] as Int? == 1
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.add) {
            // The created result comes back through onActivityResult under ADD_CONTRACT.
            startActivityForResult(CreateOrderActivity.newIntent(this), ADD_CONTRACT)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, whatever the request code, makes the adapter rebuild its pages.
        if (resultCode == Activity.RESULT_OK) {
            container.adapter?.notifyDataSetChanged()
            Log.e("aaaaa", "刷新Fragment")
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the running activity receives a new intent, it jumps to the second tab and tells
        // the adapter to apply its change.
        container.currentItem = 1
        mAdapter.setChange()
    }

    companion object {
        private const val ADD_CONTRACT = 1
        fun newIntent(context: Context): Intent {
            return Intent(context, ContractListActivity::class.java)
        }
    }

}
