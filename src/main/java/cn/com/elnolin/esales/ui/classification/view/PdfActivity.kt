/*
 * Runs the MuPDF document viewer with its action bar, layout button and navigation bar shown, and
 * a title label that closes the screen when tapped. Loading happens in two queued worker tasks.
 * The first reads the document's reflow flag and page count, and then the second builds a
 * flattened outline. In each task the work step sets fields and the run step updates the views
 * from them.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.os.Bundle
import android.util.Log
import android.view.View
import com.artifex.mupdf.fitz.Outline
import com.artifex.mupdf.mini.DocumentActivity
import com.artifex.mupdf.mini.OutlineActivity
import com.artifex.mupdf.mini.Worker

class PdfActivity : DocumentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar.visibility = View.VISIBLE
        layoutButton.visibility = View.VISIBLE
        navigationBar.visibility = View.VISIBLE
        title = "返回"
        titleLabel.text = title
        // The title label doubles as a back button.
        titleLabel.setOnClickListener { finish() }
    }

    override fun loadDocument() {
        worker.add(object : Worker.Task {
            override fun work() {
                try {
                    Log.i("MuPDF", "load document")
                    doc.getMetaData("info:Title")?.let {
                        title = it
                    }
                    title = "返回"
                    // For reflowable documents, layout runs before countPages, so the count
                    // matches the current layout size and font size.
                    isReflowable = doc.isReflowable
                    if (isReflowable) {
                        Log.i("MuPDF", "layout document")
                        doc.layout(layoutW, layoutH, layoutEm)
                    }
                    pageCount = doc.countPages()
                } catch (x: Throwable) {
                    doc = null
                    pageCount = 1
                    currentPage = 0
                    throw x
                }
            }

            override fun run() {
                // A saved page outside the document is reset. For example, with 5 pages a saved
                // page 7 becomes 0.
                currentPage = if (currentPage in 0 until pageCount) currentPage else 0
                titleLabel.text = title
                if (isReflowable)
                    layoutButton.visibility = View.VISIBLE
                else
                    zoomButton.visibility = View.VISIBLE

                loadPage()
                // The outline task is only queued after the document has loaded and the first page
                // has been requested.
                loadOutline()
            }
        })

    }

    private fun loadOutline() {
        worker.add(object : Worker.Task {

            // Each level below the top is indented four more spaces. For example, a section under
            // a chapter becomes "    Section". Nodes without a title are left out, but their
            // children are still visited.
            private fun flattenOutline(outline: Array<Outline>, indent: String) {
                for (node in outline) {
                    if (node.title != null)
                        flatOutline.add(OutlineActivity.Item(indent + node.title, node.page))
                    if (node.down != null)
                        flattenOutline(node.down, "$indent    ")
                }
            }

            override fun work() {
                Log.i("MuPDF", "load outline")
                val outline = doc.loadOutline()
                if (outline != null) {
                    flatOutline = ArrayList<OutlineActivity.Item>()
                    flattenOutline(outline, "")
                } else {
                    flatOutline = null
                }
            }

            override fun run() {
                // An outline with no entries still gives a non-null empty list, so the button
                // shows whenever loadOutline returns an array.
                if (flatOutline != null)
                    outlineButton.visibility = View.VISIBLE
            }
        })
    }

}
