// Stand-in for the banner library's BGALocalImageSize: the largest and smallest size a local
// picture of the banner is decoded at.
package cn.bingoogolapple.bgabanner

class BGALocalImageSize(
    val maxWidth: Int,
    val maxHeight: Int,
    val minWidth: Float,
    val minHeight: Float
)
