/*
 * Shows a horizontal strip of pictures with an add button that opens a bottom dialog offering
 * album, camera or cancel. The companion object runs the picture flow through static state shared
 * by every instance: album or camera intents set imageUri, and cropPhoto crops that uri into a
 * fresh file. decodeBitmap and headerPath then read that file. The host must call initDialog
 * before the add button does anything, check permissions before starting the camera, and route
 * activity results back into handleImage or cropPhoto using the request code constants.
 */
package cn.com.elnolin.esales.ui.customer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout

import cn.com.elnolin.baselibrary.utils.ImageUtils
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import kotlinx.android.synthetic.main.view_select_pic.view.*

import java.io.File

class PicSelectView : FrameLayout {

    private lateinit var mRootView: View
    private lateinit var mAdapter: PicAdapter
    private var selectDialog: Dialog? = null

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    private fun initLayout() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_select_pic, this)
        // selectDialog is null until initDialog runs, so taps before then do nothing.
        mRootView.llAddPic.setOnClickListener({
            selectDialog?.show()
        })
        mAdapter = PicAdapter(context)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRootView.recyclerView.layoutManager = linearLayoutManager
        mRootView.recyclerView.adapter = mAdapter
    }

    /**
     * One listener receives both album and camera clicks and must tell them apart by view id, for
     * example against ID_BTN_ALBUM and ID_BTN_CAMERA. Cancel only dismisses. Calling this again
     * replaces the previous dialog.
     */
    fun initDialog(context: Context, itemClickListener: OnClickListener) {
        selectDialog = Dialog(context, R.style.BottomDialog)
        val dialogView: View = View.inflate(context, R.layout.view_select_pic_bottomdialog, null)
        selectDialog?.setContentView(dialogView)
        selectDialog?.setCanceledOnTouchOutside(true)
        val dialogWindow = selectDialog?.window
        val layoutParams = dialogWindow?.attributes
        // Full screen width, content height, anchored to the bottom; the attributes are reassigned
        // so the window applies the changes.
        layoutParams?.width = getScreenWidth(context)
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM
        dialogWindow?.attributes = layoutParams

        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val btnSelectAlbum = dialogView.findViewById<Button>(R.id.btnSelectAlbum)
        val btnSelectCamera = dialogView.findViewById<Button>(R.id.btnSelectCamera)
        btnCancel.setOnClickListener {
            selectDialog?.dismiss()
        }
        btnSelectAlbum.setOnClickListener(itemClickListener)
        btnSelectCamera.setOnClickListener(itemClickListener)

    }

    fun dismissDialog() {
        selectDialog?.dismiss()
    }


    fun setPics(list: List<Any>) {
        mAdapter.setPics(list)
    }

    companion object {
        /**
         * Mirror the dialog button resource ids so a host listener can compare them with the
         * clicked view's id.
         */
        const val ID_BTN_CANCEK = R.id.btnCancel
        const val ID_BTN_ALBUM = R.id.btnSelectAlbum
        const val ID_BTN_CAMERA = R.id.btnSelectCamera


        /**
         * Distinct codes let the host's result and permission callbacks tell the pick, capture,
         * crop and permission steps apart.
         */
        const val REQUEST_PICK_IMAGE = 1
        const val REQUEST_CAPTURE = 2
        const val REQUEST_PICTURE_CUT = 3
        const val REQUEST_PERMISSION = 4

        /**
         * imageUri is written by createCameraIntent and handleImageOnKitKat and read by cropPhoto;
         * afterCropFile is written by cropPhoto and read by decodeBitmap and headerPath.
         */
        private var afterCropFile: File? = null
        private var imagePath: String? = null
        private var imageUri: Uri? = null


        fun handleImage(data: Intent, context: Context, host: Any) {

            handleImageOnKitKat(data, context, host)

        }


        @SuppressLint("NewApi")
        private fun handleImageOnKitKat(data: Intent?, context: Context, host: Any) {

            imagePath = null
            // A missing result intent ends the flow without starting a crop.
            if (data == null) return
            imageUri = data.data
            if (DocumentsContract.isDocumentUri(context, imageUri)) {
                val docId = DocumentsContract.getDocumentId(imageUri)
                if ("com.android.providers.media.documents" == imageUri?.authority) {

                    // Media document ids take the form type:number, so "image:42" splits into
                    // ["image", "42"] and gives the selection "_id=42"; an id without a colon has
                    // no index 1.
                    val id = docId.split(":".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1] // 解析出数字格式的id

                    val selection = MediaStore.Images.Media._ID + "=" + id

                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, context)

                } else if ("com.android.downloads.documents" == imageUri?.authority) {

                    // Download document ids must parse as a Long to build the content uri.
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))

                    imagePath = getImagePath(contentUri, null, context)
                }
            } else {
                // Non-document uris: content uris are looked up through the resolver, file uris
                // give their path directly; both branches require imageUri and its scheme to be
                // non-null.
                if ("content".equals(imageUri?.scheme!!, ignoreCase = true)) {

                    imagePath = getImagePath(imageUri!!, null, context)
                } else if ("file".equals(imageUri?.scheme!!, ignoreCase = true)) {
                    imagePath = imageUri?.path
                }

            }
            // The crop starts whether or not a path was resolved, because it works from imageUri
            // rather than imagePath.
            cropPhoto(host)

        }


        fun cropPhoto(host: Any) {
            // The crop writes into a new file. decodeBitmap and headerPath read this file after
            // the REQUEST_PICTURE_CUT result.
            afterCropFile = ImageUtils.createCropFile()
            val uri = Uri.fromFile(afterCropFile)

            val intent = Intent("com.android.camera.action.CROP")
            // Lets the crop activity read imageUri, which is a FileProvider content uri when it
            // comes from createCameraIntent on API 24 and above.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setDataAndType(imageUri, "image/*")
            intent.putExtra("crop", "true")
            if (Build.MANUFACTURER == "HUAWEI") {
                intent.putExtra("aspectX", 9998)
                intent.putExtra("aspectY", 9999)
            } else {
                intent.putExtra("aspectX", 0.1)
                intent.putExtra("aspectY", 0.1)
            }
            // A 600 by 600 result is written to the file given by EXTRA_OUTPUT; return-data false
            // keeps the image out of the result intent.
            intent.putExtra("outputX", 600) //输出大小
            intent.putExtra("outputY", 600)
            intent.putExtra("scale", true) //去黑边
            intent.putExtra("return-data", false) //不用通过getExtras来获取数据
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)
            intent.putExtra("scaleUpIfNeeded", true)// 黑边
            // Only an Activity or a support Fragment can start the crop; any other host starts
            // nothing.
            if (host is Activity) {
                host.startActivityForResult(intent, REQUEST_PICTURE_CUT)
            } else if (host is Fragment) {
                host.startActivityForResult(intent, REQUEST_PICTURE_CUT)
            }

        }


        /**
         * Returns the DATA column of the first matching row, or null when the query gives no
         * cursor or no rows; the cursor is closed in both cases.
         */
        private fun getImagePath(uri: Uri, selection: String?, context: Context): String? {
            var path: String? = null
            val cursor = context.contentResolver.query(uri, null, selection, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                }
                cursor.close()
            }
            return path
        }

        fun createCameraIntent(context: Context): Intent {
            // The camera writes its photo into this new file, and imageUri points to it so a later
            // cropPhoto call crops the captured image.
            val dateImage = ImageUtils.createCropFile()
            // 传递路径
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and above a file uri cannot be handed to another app, so the file is
                // wrapped in a FileProvider content uri for this authority.
                imageUri = FileProvider.getUriForFile(context, "com.esales.provider", dateImage)
            } else {
                imageUri = Uri.fromFile(dateImage)
            }
            val intentCamera = Intent()
            if (Build.VERSION.SDK_INT >= 24) {
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intentCamera.action = MediaStore.ACTION_IMAGE_CAPTURE
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            return intentCamera
        }

        fun newAlbumIntent(): Intent {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            return intent
        }

        /**
         * Meaningful only after the crop result arrives and the file from the last cropPhoto call
         * has been written.
         */
        fun decodeBitmap(): Bitmap {
            return BitmapFactory.decodeFile(afterCropFile?.absolutePath)
        }

        /**
         * Path of the last crop output file, or null before any cropPhoto call.
         */
        val headerPath: String?
            get() = afterCropFile?.absolutePath

        /**
         * Returns true only when both storage write and camera are granted. Otherwise it requests
         * camera, write and read storage under REQUEST_PERMISSION and returns false, so the caller
         * has to wait for the permission result before starting the camera.
         */
        fun checkPermission(context: Activity): Boolean {
            val permissionResult = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    ) && (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)
            if (!permissionResult) {
                ActivityCompat.requestPermissions(
                        context,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        REQUEST_PERMISSION
                )
                return false
            }
            return true
        }


    }

}
