// Stand-in for the PDF renderer's fitz Document, without rendering: it reads what a PDF's text
// says of itself (page objects, the Info title). Only the members this app calls.
package com.artifex.mupdf.fitz

class Document private constructor(private val text: String) {

    /** PDF pages are fixed, never laid out again. */
    val isReflowable: Boolean
        get() = false

    fun layout(width: Int, height: Int, em: Int) {
    }

    /** Page objects in the text, or else (pages inside compressed streams) the root's /Count. */
    fun countPages(): Int {
        val pages = Regex("/Type\\s*/Page(?![a-zA-Z])").findAll(text).count()
        if (pages > 0) return pages
        return Regex("/Count\\s+(\\d+)").findAll(text).map { it.groupValues[1].toInt() }.maxOrNull() ?: 0
    }

    /** Only "info:Title" is read: the Title string of the document's Info dictionary. */
    fun getMetaData(key: String): String? {
        if (key != "info:Title") return null
        return Regex("/Title\\s*\\(([^)]*)\\)").find(text)?.groupValues?.get(1)
    }

    /** The outline is not read: no table of contents. */
    fun loadOutline(): Array<Outline>? = null

    companion object {
        /** Opens a PDF held in memory; magic is its MIME type, as the library's call takes it. */
        @JvmStatic
        fun openDocument(buffer: ByteArray, magic: String): Document {
            val text = String(buffer, Charsets.ISO_8859_1)
            if (!text.take(1024).contains("%PDF")) {
                throw IllegalArgumentException("not a PDF ($magic)")
            }
            return Document(text)
        }
    }
}
