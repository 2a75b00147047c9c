/*
 * Re-encodes a Bitmap as JPEG at decreasing quality until the bytes fit the size budget, then
 * decodes those bytes into a new Bitmap.
 */
package cn.com.elnolin.baselibrary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

//Bitmap压缩质量
fun compressImage(image: Bitmap): Bitmap? {
    val baos = ByteArrayOutputStream()
    var options = 100
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos)// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
    // Integer division means the loop stops below 101×1024 bytes; the loop passes use quality 100,
    // 90, … 0, since options is used before it is decremented.
    while (baos.toByteArray().size / 1024 > 100 && options >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
        baos.reset()// 重置baos即让下一次的写入覆盖之前的内容
        image.compress(Bitmap.CompressFormat.JPEG, options, baos)//如果图片大于100k，则按当前质量重新压缩
        options -= 10// 每次都减少10
    }
    val isBm = ByteArrayInputStream(baos.toByteArray())// 把压缩后的数据baos存放到ByteArrayInputStream中
    return BitmapFactory.decodeStream(isBm, null, null)// 把ByteArrayInputStream数据生成图片
}
