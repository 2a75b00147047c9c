/*
 * Shows the customer list fragment inside this screen so the user can choose a customer. initView
 * builds the fragment and attaches it, while the click and data hooks do nothing.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment

class ActivitySelectCustomer : BaseActivity() {
    override fun initView() {
        val fragment = CustomerListFragment()
        val bundle = Bundle()
        // The fragment receives this as its "from" argument, with the value 1.
        bundle.putInt("from", 1)
        fragment.arguments = bundle
        // Replaces whatever the container holds, such as a fragment restored after a recreation.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_customer
    }

    override fun initClick() {
    }

    override fun initData() {
    }

    companion object {

        /**
         * Returns a plain intent with no extras, and the caller starts it.
         */
        fun newInstance(context: Context): Intent {
            val intent = Intent(context, ActivitySelectCustomer::class.java)
            return intent
        }
    }
}
