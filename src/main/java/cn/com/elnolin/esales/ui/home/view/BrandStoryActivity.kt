/*
 * Shows six horizontal picture strips, each with four fixed drawables. initView builds one group
 * in the shared mDataList, passes it to setRv, then clears the list and builds the next. setRv
 * gives each RecyclerView its own adapter, a horizontal layout, page snapping and the gallery
 * decoration, then scrolls to a far position with a centring offset.
 */
package cn.com.elnolin.esales.ui.home.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.home.model.data.PicBean
import cn.com.elnolin.esales.ui.home.view.adapter.BrandStoryAdapter
import cn.com.elnolin.esales.utils.GalleryItemDecoration

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_brand_story.*

class BrandStoryActivity : BaseActivity() {
    // Reassigned on every setRv call, so after initView it refers only to the adapter of
    // rvPicGroup5.
    private lateinit var mAdapter: BrandStoryAdapter
    private val mDataList = mutableListOf<PicBean>()

    override fun getLayoutId(): Int =
        R.layout.activity_brand_story

    override fun initView() {
        mDataList.add(PicBean(R.drawable.img19501))
        mDataList.add(PicBean(R.drawable.img19502))
        mDataList.add(PicBean(R.drawable.img19503))
        mDataList.add(PicBean(R.drawable.img19504))
        setRv(rvPicGroup0,mDataList)

        // Clearing before each new group keeps each setRv call at exactly four items rather than
        // adding to the earlier groups.
        mDataList.clear()
        mDataList.add(PicBean(R.drawable.img19601))
        mDataList.add(PicBean(R.drawable.img19602))
        mDataList.add(PicBean(R.drawable.img19603))
        mDataList.add(PicBean(R.drawable.img19604))
        setRv(rvPicGroup1,mDataList)

        mDataList.clear()
        mDataList.add(PicBean(R.drawable.img19701))
        mDataList.add(PicBean(R.drawable.img19702))
        mDataList.add(PicBean(R.drawable.img19703))
        mDataList.add(PicBean(R.drawable.img19704))
        setRv(rvPicGroup2,mDataList)

        mDataList.clear()
        mDataList.add(PicBean(R.drawable.img20001))
        mDataList.add(PicBean(R.drawable.img20002))
        mDataList.add(PicBean(R.drawable.img20003))
        mDataList.add(PicBean(R.drawable.img20004))
        setRv(rvPicGroup3,mDataList)

        mDataList.clear()
        mDataList.add(PicBean(R.drawable.img20101))
        mDataList.add(PicBean(R.drawable.img20102))
        mDataList.add(PicBean(R.drawable.img20103))
        mDataList.add(PicBean(R.drawable.img20104))
        setRv(rvPicGroup4,mDataList)

        mDataList.clear()
        mDataList.add(PicBean(R.drawable.img20181))
        mDataList.add(PicBean(R.drawable.img20182))
        mDataList.add(PicBean(R.drawable.img20183))
        mDataList.add(PicBean(R.drawable.img20184))
        setRv(rvPicGroup5,mDataList)
    }

    private fun setRv(rvPicGroup: RecyclerView,dataList:MutableList<PicBean>) {
        mAdapter = BrandStoryAdapter(context!!)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvPicGroup.layoutManager = manager
        // PagerSnapHelper settles a fling on one item at a time, aligning that item's centre with
        // the centre of the RecyclerView.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvPicGroup)
        rvPicGroup.addItemDecoration(GalleryItemDecoration())
        mAdapter.setData(dataList)
        // The scroll below puts the target item's left edge half of the spare width in from the
        // left. For example, a 1080px screen at density 3 gives (1080 - 978) / 2 = 51px.
        rvPicGroup.adapter = mAdapter
        // Centre a 326dp item on screen
        manager.scrollToPositionWithOffset(1073741820, (getScreenWidth(this) - dp2Px(326,this))/2)
    }

    override fun initData() {
    }

    override fun initClick() {
        ivBack.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Callers start this screen with the returned intent, which carries no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, BrandStoryActivity::class.java)
    }
}
