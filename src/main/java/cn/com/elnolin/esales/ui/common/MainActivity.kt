/*
 * Hosts the home, customer, classification and my pages in a ViewPager and keeps it in step with a
 * bottom navigation bar. initView hands the fragments to a CommFragmentPagerAdapter in page order
 * 0 to 3. initClick wires two listeners: selecting a page checks the matching menu item, and
 * tapping a menu item moves the pager to that index. When a create-customer request returns
 * RESULT_OK, the customer tab is selected and its fragment refreshed.
 */
package cn.com.elnolin.esales.ui.common

import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.MenuItem

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.view.ClassificationFragment
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment
import cn.com.elnolin.esales.ui.home.view.HomeFragment
import cn.com.elnolin.esales.ui.my.view.MyFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity: BaseActivity() {

    companion object {

        /**
         * Matched in onActivityResult to recognise a finished customer creation.
         */
        const val REQUEST_CODE_CREATE_CUSTOMER = 0x00

        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

    }

    // Set in initView, which must run before anything touches the adapter.
    private lateinit var pageAdapter : CommFragmentPagerAdapter

    // Each fragment is created once, on first use, and reused for this activity's lifetime; the
    // customer page is the one the fragment manager restored, if any.
    private val mHomeFragment by lazy {
        HomeFragment()
    }
    private val mCustomerFragment by lazy {
        // The safe cast yields null when nothing matches, so a new instance is created instead.
        supportFragmentManager.fragments.firstOrNull { it is CustomerListFragment } as? CustomerListFragment ?: CustomerListFragment.newInstance()
    }
    private val mClassificationFragment by lazy {
        ClassificationFragment()
    }
    private val mMyFragment by lazy {
        MyFragment()
    }

    override fun initView() {
        pageAdapter = CommFragmentPagerAdapter(supportFragmentManager)
        viewPager.adapter = pageAdapter
        // This order fixes the page indices: home 0, customer 1, classification 2, my 3, which
        // both listeners below rely on.
        pageAdapter.setFragments(mHomeFragment, mCustomerFragment, mClassificationFragment, mMyFragment)
    }

    override fun initData() {

    }

    override fun initClick() {

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Checking a menu item in code does not fire the navigation listener, so this does not
            // loop back into the pager.
            override fun onPageSelected(p0: Int) {
                when(p0){
                    0 -> {
                        navigation.menu.findItem(R.id.navigation_home).isChecked = true
                    }
                    1 -> {
                        navigation.menu.findItem(R.id.navigation_customer).isChecked = true
                    }
                    2 -> {
                        navigation.menu.findItem(R.id.navigation_classification).isChecked = true
                    }
                    3 -> {
                        navigation.menu.findItem(R.id.navigation_my).isChecked = true
                    }
                }
            }
        })

        navigation.setOnNavigationItemSelectedListener(object: BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when(item.itemId){
                    R.id.navigation_home -> {
                        viewPager.currentItem = 0
                        return true
                    }
                    R.id.navigation_customer -> {
                        viewPager.currentItem = 1
                        return true
                    }
                    R.id.navigation_classification -> {
                        viewPager.currentItem = 2
                        return true
                    }
                    R.id.navigation_my -> {
                        viewPager.currentItem = 3
                        return true
                    }
                }
                // Unknown items are still reported as handled, so they show as selected without
                // moving the pager.
                return true
            }
        })
    }

     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
         when(requestCode){
             REQUEST_CODE_CREATE_CUSTOMER -> {
                 when(resultCode){
                     RESULT_OK -> {
                         // Setting selectedItemId invokes the navigation listener, which moves the
                         // pager to page 1 before the refresh.
                         navigation.selectedItemId = R.id.navigation_customer
                         mCustomerFragment.refresh()
                     }
                     else -> {}
                 }
             }
         }
     }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
}
