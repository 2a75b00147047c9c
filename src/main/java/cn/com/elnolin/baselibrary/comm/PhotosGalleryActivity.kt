/*
 * Shows a full-screen image gallery for a list of image URLs passed in the launching intent.
 * onCreate reads the list and start index, hosts a PhotosGalleryFragment that pages through them,
 * and keeps a "position/total" label in step through the fragment's page-select listener. The
 * toolbar's navigation button closes the screen, and translateToolbar slides the toolbar in or out
 * while a flag records its state. Intents are built by newIntent, whose extra keys match the ones
 * onCreate reads.
 */
package cn.com.elnolin.baselibrary.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.AnimationUtils
import cn.com.elnolin.baselibrary.R
import kotlinx.android.synthetic.main.activity_photos_gallery.*

class PhotosGalleryActivity : AppCompatActivity() {

    // Starts true, so the first translateToolbar call hides the toolbar.
    private var toolbarIsShow = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos_gallery)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val images = intent.getStringArrayListExtra("images")
        // Falls back to index 0 when the extra is absent; for example, current 2 with 5 images
        // shows "3/5".
        val current = intent.getIntExtra("current", 0)
        if (images != null && images.isNotEmpty()) {
            pages.text = "${current + 1}/${images.size}"
            val fragment = PhotosGalleryFragment.newInstance(images, current)
            // Page selections fired by the fragment's pager rewrite the label; the first label is
            // set above because the initial page is not reported.
            fragment.setOnPageSelectListener { position ->
                pages.text = "${position + 1}/${images.size}"
            }
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        } else {
            pages.text = "0/0"
        }
        // A blank title keeps the action bar from showing the activity label.
        supportActionBar?.title = " "
    }



    // Slides the toolbar in or out, depending on whether it is currently shown
    fun translateToolbar() {

        if (!toolbarIsShow) {
            toolbar.animation = AnimationUtils.loadAnimation(this, R.anim.top_in)
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
            toolbar.visibility = View.GONE
        }
        toolbarIsShow = !toolbarIsShow
    }

    companion object {

        /**
         * A null list or index leaves that extra unset, so onCreate shows "0/0" or starts at 0.
         */
        fun newIntent(context: Context, images: ArrayList<String>?, current: Int?): Intent {
            val intent = Intent(context, PhotosGalleryActivity::class.java)
            images?.let { intent.putStringArrayListExtra("images", it) }
            current?.let { intent.putExtra("current", it) }
            return intent
        }
    }
}
