package cn.com.elnolin.baselibrary.utils

import android.os.Environment
import android.util.Base64
import java.io.File

object ImageUtils {

    /**
     * A new, empty JPEG file in the shared Pictures folder, named by the time, for the camera or
     * the crop to write into.
     */
    fun createCropFile(): File {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "esales")
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        file.createNewFile()
        return file
    }

    /**
     * The file's bytes as Base64 (with line breaks); a null path or a missing file gives "".
     */
    fun imgToBase64String(path: String?): String {
        if (path == null) return ""
        val file = File(path)
        if (!file.isFile) return ""
        return Base64.encodeToString(file.readBytes(), Base64.DEFAULT)
    }
}
