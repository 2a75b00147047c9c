/*
 * Hosts the card tabs, unused and use records, in a view pager with a tab strip. It also offers a
 * scan action in the toolbar menu. The scan opens CaptureActivity for a result. Non-blank scanned
 * text opens CardUseActivity with the scan type, no card item and the text as the code. Blank
 * text, or any exception while starting that screen, shows a QR-code error toast instead.
 */
package cn.com.elnolin.esales.ui.cards.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cards.view.adapter.CardPageAdapter

import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.activity_card_manager.*

class CardManagerActivity : BaseActivity() {

    companion object {
        /**
         * Checked together with RESULT_OK and non-null data in onActivityResult, so cancelled or
         * foreign results are ignored.
         */
        const val REQUEST_CODE_SCAN = 0
        fun newInstance(context: Context) = Intent(context,CardManagerActivity::class.java)
    }


    override fun getLayoutId(): Int = R.layout.activity_card_manager

    override fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Two titles give two tabs; their order pairs with the list types 0 and 1.
        cardPageAdapter = CardPageAdapter(this,
                supportFragmentManager,
                arrayOf("未使用","使用记录"))
        container.adapter = cardPageAdapter
        smartTabLayout.setViewPager(container)
    }

    // Set only in initView, so it must not be read before that runs.
    private lateinit var cardPageAdapter : CardPageAdapter

    override fun initData() {
    }

    override fun initClick() {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId){
            R.id.action_scan -> {
                startActivityForResult(Intent(context,CaptureActivity::class.java), REQUEST_CODE_SCAN)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // scanned text delivered by CaptureActivity
            val result = data.getStringExtra("codedContent")
            // Empty or whitespace-only text counts as an unreadable code.
            if (result.isNotEmpty() && !result.isBlank()) {
                try {
                    // Any exception thrown while building or starting the intent ends in the same
                    // toast as blank text.
                    startActivity(CardUseActivity.newIntent(this, null,CardListFragment.CARD_TYPE_OF_WECHAT,result))
                } catch (e: Exception) {
                    showToast(this@CardManagerActivity,getString(R.string.qr_code_error))
                }
            } else {
                showToast(this@CardManagerActivity,getString(R.string.qr_code_error))
            }
        }
        // Called for every result, after any scan handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
