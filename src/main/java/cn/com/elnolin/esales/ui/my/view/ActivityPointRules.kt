/*
 * Shows the point-rules screen with a toolbar whose navigation button closes it. The rules
 * container is sized to the screen width minus a 16 dp margin on each side, and its height is
 * scaled from that width.
 */
package cn.com.elnolin.esales.ui.my.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R

import com.newcoretech.ncbase.utils.dp2Px

class ActivityPointRules : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_rules)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val ivPointRules = findViewById<FrameLayout>(R.id.ivPointRules)

        // The cast assumes the container sits in a LinearLayout; any other parent type would throw
        // ClassCastException.
        val layoutParams = ivPointRules.layoutParams as LinearLayout.LayoutParams

        //  高度按宽度的固定比例计算

        layoutParams.run {
            this.width = getScreenWidth(this@ActivityPointRules) - dp2Px(
                16,
                this@ActivityPointRules
            ) * 2

            // For example, a computed width of 1000 px gives 1086 px, since toInt truncates
            // 1086.96.
            this.height = (this.width * 1.0869565217391304).toInt()
        }
        Log.e("ActivityPointRules", "${layoutParams.width}    ${layoutParams.height}")

        ivPointRules.layoutParams = layoutParams
    }


}
