/*
 * Renders a view into an RGB_565 bitmap on the main thread, then writes it on the IO dispatcher
 * under the fixed folder name "ddyd_share" and file name "share_invite_one.jpg" through
 * StorageUtils. The boolean result goes to the optional callback. getShareDir and getInviteImage
 * build a path from the same folder and file names under the external SD root, and return null
 * when that root is unavailable.
 */
package com.soldetec.business.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.soldetec.business.ktx.appScope
import com.soldetec.lib.common.util.StorageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 将view转成图片，并保存到外置存储SDCard指定文件夹下
 */
object ShareViewPicUtil {


    //保存View图片
    fun generatePicCallback(context: Context?, view: View, callBack: ((Boolean) -> Unit)?) {
        appScope.launch(Dispatchers.Main) {
            val width =  view.width
            val height =view.height
            // The view must already be laid out, because Bitmap.createBitmap rejects a width or
            // height of zero.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
           // Drawing stays on the main thread with the view, and only the file write moves to IO.
           val result = async (Dispatchers.IO){
                val isSuccess = saveBitmapToDir(
                    context,
                    "ddyd_share",
                    "share_invite_one.jpg",
                    bitmap
                )
                isSuccess
            }
            // 仅在有回调时等待保存结果
            callBack?.invoke(result.await())
        }
    }


    /**
     * 获取分享图片所在文件夹目录
     */
    fun getShareDir(): File? {
        // A null root means there is no usable external storage, so no directory is built.
        val file = StorageUtils.getExternalSdCardRootDir()
        return if (file == null) {
            null
        } else {
            File(file, "ddyd_share")
        }
    }

    /**
     * 获取分享图片所在文件
     */
    fun getInviteImage(context: Context?): File? {
        val file = getShareDir()
        return if (file == null) {
            return null
        } else {
            File(file, "share_invite_one.jpg")
        }
    }

    /**
     * 保存Bitmap
     */
    private fun saveBitmapToDir(
        context: Context?, dirName: String, fileName: String, bitmap: Bitmap
    ): Boolean = StorageUtils.saveBitmap(
        context, dirName, fileName, bitmap, true
    )

}
