// Stand-in for the PDF renderer's OutlineActivity: only its Item, one line of a flattened
// table of contents.
package com.artifex.mupdf.mini

class OutlineActivity {
    class Item(@JvmField val title: String, @JvmField val page: Int) {
        override fun toString(): String = title
    }
}
