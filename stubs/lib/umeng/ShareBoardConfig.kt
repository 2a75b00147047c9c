// Stand-in for the share service's ShareBoardConfig: only the members this app calls. The plain
// board shows its platforms as a list; it uses the background colour and the cancel button.
package com.umeng.socialize.shareboard

class ShareBoardConfig {
    internal var backgroundColor: Int? = null
    internal var cancelButtonVisible = false

    // The plain board is a list dialog: its position and item shape stay the dialog's own.
    fun setShareboardPostion(position: Int) = this

    fun setMenuItemBackgroundShape(shape: Int) = this

    fun setShareboardBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setCancelButtonVisibility(visible: Boolean) = apply { cancelButtonVisible = visible }

    companion object {
        const val SHAREBOARD_POSITION_BOTTOM = 3
        const val BG_SHAPE_CIRCULAR = 1
    }
}
