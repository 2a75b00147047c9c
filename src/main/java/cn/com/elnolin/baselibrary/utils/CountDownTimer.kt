/*
 * A countdown driven by one Handler message chain: start records an absolute stop time on the
 * elapsedRealtime clock and posts the first message. Each handled message recomputes the time left
 * from that stop time, then either finishes, waits out the remainder, or ticks and reschedules.
 * cancel drops the pending message, which ends the chain without calling onFinish.
 */
package cn.com.elnolin.baselibrary.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountDownTimer(millisInFuture: Int, countDownInterval: Int) {

    /**
     * 总共时间
     */
    val millisInFuture: Int = millisInFuture
    /**
     * 倒计时间隔
     */
    val countDownInterval: Int = countDownInterval
    /**
     * 结束时间
     */
    private var mStopTimeInFuture:Long=0
    private val MSG = 1

    /**
     * 开始倒计时
     */
    fun start() {
        // For a zero or negative duration, onFinish runs synchronously, and no message or tick
        // happens.
        if (millisInFuture <= 0) {
            onFinish()
            return
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
    }

    /**
     * 停止倒计时
     */
    fun cancel() {
        mHandler.removeMessages(MSG)
    }

    /**
     * 倒计时结束回调
     */
    abstract fun onFinish()

    /**
     * 每个间隔回调
     */
    abstract fun onTick(millisUntilFinished: Long)


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the timer, so
     * callbacks run on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(this@CountDownTimer) {
                //剩余时间
                val millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime()
                if (millisLeft <= 0) {
                    onFinish()
                } else if (millisLeft < countDownInterval) {
                    // If less than one interval remains, the timer waits out the rest without
                    // another onTick.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft)
                } else {
                    //本次回调开始的时间
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)
                    var delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime()
                    // Time spent in onTick is subtracted; if it overran, whole intervals are
                    // skipped. Example: interval 1000, onTick takes 2500 → -1500 → -500 → 500.
                    while (delay < 0) delay += countDownInterval
                    sendMessageDelayed(obtainMessage(MSG), delay)
                }
            }
        }
    }
}
