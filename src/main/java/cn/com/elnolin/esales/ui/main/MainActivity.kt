/*
 * Hosts four fragment pages in a ViewPager and keeps them in step with a bottom navigation bar in
 * both directions: picking a navigation item moves the pager, and a page change checks the
 * matching item. Page positions are set by the argument order of setFragments in initView, and
 * both listeners in initClick hard-code the same indices 0 to 3. A RESULT_OK for the
 * customer-creation request drives the bar to the customer tab and refreshes that fragment.
 */
package cn.com.elnolin.esales.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.MenuItem

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.view.ClassificationFragment
import cn.com.elnolin.esales.ui.common.CommFragmentPagerAdapter
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment
import cn.com.elnolin.esales.ui.home.view.HomeFragment
import cn.com.elnolin.esales.ui.my.view.MyFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Only a RESULT_OK result with this code switches to the customer tab and refreshes it.
         * HomeFragment starts the creation through the activity, so the code arrives unencoded.
         */
        const val REQUEST_CODE_CREATE_CUSTOMER = 0
    }


    // Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var pageAdapter: CommFragmentPagerAdapter
    private val mHomeFragment by lazy { HomeFragment() }
    // Lazy, so the instance given to the adapter is the same one refreshed in onActivityResult;
    // after a recreation that is the page the fragment manager restored.
    private val mCustomerFragment by lazy { supportFragmentManager.fragments.firstOrNull { it is CustomerListFragment } as? CustomerListFragment ?: CustomerListFragment.newInstance() }
    private val mClassificationFragment by lazy { ClassificationFragment() }
    private val mMyFragment by lazy { MyFragment() }

    override fun initData() {

    }

    override fun initView() {
        pageAdapter = CommFragmentPagerAdapter(supportFragmentManager)
        viewPager.adapter = pageAdapter
        // Argument order fixes the positions home 0, customer 1, classification 2, my 3;
        // reordering here needs the same change in both listeners in initClick.
        pageAdapter.setFragments(mHomeFragment, mCustomerFragment, mClassificationFragment, mMyFragment)
    }

    override fun initClick() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Positions outside 0 to 3 leave the bar unchanged.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    navigation.menu.findItem(R.id.navigation_home).isChecked = true
                } else if (position == 1) {
                    navigation.menu.findItem(R.id.navigation_customer).isChecked = true
                } else if (position == 2) {
                    navigation.menu.findItem(R.id.navigation_classification).isChecked = true
                } else if (position == 3) {
                    navigation.menu.findItem(R.id.navigation_my).isChecked = true
                }
            }
        })
        // Returns true for every id so the tapped item shows as selected; an unlisted id keeps the
        // current page.
        navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_home -> viewPager.currentItem = 0
                R.id.navigation_customer -> viewPager.currentItem = 1
                R.id.navigation_classification -> viewPager.currentItem = 2
                R.id.navigation_my -> viewPager.currentItem = 3
            }
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CREATE_CUSTOMER && resultCode == Activity.RESULT_OK) {
            // Setting selectedItemId goes through the listener from initClick, which moves the
            // pager to page 1.
            navigation.selectedItemId = R.id.navigation_customer
            // Refreshes the same instance the adapter holds, because the lazy property was already
            // read in initView.
            mCustomerFragment.refresh()
        }
    }

}
