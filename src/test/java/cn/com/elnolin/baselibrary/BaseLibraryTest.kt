/*
 * Robolectric tests of baselibrary widgets and helpers, each building its views on the test
 * application context. They check that a BaseListView's inner RecyclerView ends up with exactly
 * one decoration by either route, that 100 simpleUUID calls give distinct values, and that a
 * CustomRecyclerView scrolled to its middle takes a downward drag.
 */
package cn.com.elnolin.baselibrary

import android.graphics.Color
import android.os.SystemClock
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.com.elnolin.baselibrary.list.BaseListView
import cn.com.elnolin.baselibrary.network.simpleUUID
import cn.com.elnolin.baselibrary.widgets.CustomRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aListBuiltInCodeTakesADividerOrADecoration() {
        for (list in listOf(BaseListView(app).apply { setDivider(2f, Color.GRAY) },
                BaseListView(app).apply { setItemDecoration(DividerItemDecoration(app, DividerItemDecoration.VERTICAL)) })) {
            // Finds the only RecyclerView among the list's direct children; single() fails the
            // test if there is none or more than one.
            assertEquals(1, (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<RecyclerView>().single().itemDecorationCount)
        }
    }

    @Test
    fun idsMadeTogetherDiffer() {
        // toSet drops repeats, so a size of 100 means no two ids matched.
        assertEquals(100, List(100) { simpleUUID() }.toSet().size)
    }

    @Test
    fun aListScrolledToItsMiddleKeepsADownwardDrag() {
        val list = CustomRecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        // Fifty rows 100px high (width -1 is MATCH_PARENT) give 5000px of content in a 500px
        // window, so the list can scroll both ways.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 50
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                    object : RecyclerView.ViewHolder(View(app).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val parent = FrameLayout(app).apply { addView(list, -1, -1) }
        // With no window attached, layout runs only when done by hand, at a fixed 400 by 500.
        fun layout() {
            parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
            parent.layout(0, 0, 400, 500)
        }
        layout()
        list.scrollToPosition(20)
        // Laid out again because scrollToPosition takes effect only on the next layout, putting
        // row 20 at the top with rows above and below.
        layout()
        val time = SystemClock.uptimeMillis()
        list.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // A 60px drag down from (100,100) to (100,160), 10ms after the press; true means the list
        // consumed the move.
        assertTrue(list.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 160f, 0)))
    }
}
