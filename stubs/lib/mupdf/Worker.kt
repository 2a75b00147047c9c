// Stand-in for the PDF renderer's Worker: runs each task's work() on one background thread, then
// its run() on the main thread. A task whose work() throws is logged and not run.
package com.artifex.mupdf.mini

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors

class Worker {
    interface Task : Runnable {
        fun work()
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun add(task: Task) {
        executor.execute {
            try {
                task.work()
                mainHandler.post(task)
            } catch (x: Throwable) {
                Log.e("MuPDF", "worker task failed", x)
            }
        }
    }

    fun stop() {
        executor.shutdownNow()
    }
}
