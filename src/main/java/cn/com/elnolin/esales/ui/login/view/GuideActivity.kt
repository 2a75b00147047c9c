/*
 * Shows a swipeable first-run guide of four local images in a BGABanner and leads into login. The
 * banner's enter button, btnGoToApp, is registered with setEnterSkipViewIdAndDelegate. Pressing it
 * opens LoginActivity, stores false as the first-use flag through SettingPreference and closes the
 * guide. A page listener swaps visibility, so btnGoToApp appears only on the fourth page and the
 * llGuide layout only on the other pages.
 */
package cn.com.elnolin.esales.ui.login.view

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.SettingPreference

/**
 * 引导页
 */
class GuideActivity :BaseActivity(){
    override fun getLayoutId() = R.layout.activity_guide

    override fun initData() {
    }

    override fun initView() {
        val guideSize = BGALocalImageSize(720, 1280, 320f, 640f)

        // Four pages in this order, indexes 0 to 3. onPageSelected below depends on this count.
        findViewById<BGABanner>(R.id.banner_guide_foreground).setData(guideSize, ImageView.ScaleType.CENTER_CROP,
            R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.icon_guide_4)

        // btnGoToApp is wired as the enter view, and onClickEnterOrSkip is the only way this
        // screen leaves the guide.
        findViewById<BGABanner>(R.id.banner_guide_foreground).setEnterSkipViewIdAndDelegate(R.id.btnGoToApp, 0,object :BGABanner.GuideDelegate{
            override fun onClickEnterOrSkip() {
                startActivity(LoginActivity.newIntent(this@GuideActivity))
                // Stores false for the first-use flag after login has been started and before the
                // guide closes.
                SettingPreference.addFirstUseFlag(false)
                this@GuideActivity.finish()
            }
        })

        findViewById<BGABanner>(R.id.banner_guide_foreground).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Index 3 is the last of the four images set above, so swiping to icon_guide_4
                // reveals btnGoToApp. Adding or removing an image means changing this number.
                if (position == 3){
                    findViewById<Button>(R.id.btnGoToApp).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llGuide).visibility = View.GONE
                }else{
                    // Swiping back from the last page hides the button again and restores llGuide.
                    findViewById<Button>(R.id.btnGoToApp).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llGuide).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun initClick() {
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, GuideActivity::class.java)
        }
    }
}
