// Stand-in for the PDF renderer's fitz Outline: one entry of a document's table of contents.
package com.artifex.mupdf.fitz

class Outline(
    @JvmField val title: String?,
    @JvmField val page: Int,
    @JvmField val down: Array<Outline>?
)
