package com.meldelia.levelup.core.net

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds a photo to be uploaded to a URL and the listener to notify of the result.
 *
 * @constructor Creates a new [PhotoUploadTask] to upload given [photo] to [imageUrl]
 */
class PhotoUploadTask( private var photo :Bitmap,

                       private var imageUrl :String,

                       private val listener :UploadListener) {

    /**
     * Interface definition for a callback to be invoked when the photo has been uploaded.
     */
    interface UploadListener {
        /**
         * Get a callback when the photo has been sucessfully uploaded or not
         * @param success True if the upload succeeded
         */
        fun onUploadFinished( success :Boolean)
    }

    /**
     * Compresses the photo to JPEG and PUTs it to the URL, then tells the listener whether the
     * server took it. Runs on the thread that runs it: start it off the main thread.
     */
    class UploadRunnable(private val task: PhotoUploadTask) : Runnable {

        override fun run() {
            val photo = task.photo
            val out = ByteArrayOutputStream()
            photo.compress(Bitmap.CompressFormat.JPEG, qualityForSize(photo.byteCount), out)
            val bytes = out.toByteArray()

            var success = false
            var connection: HttpURLConnection? = null
            try {
                connection = URL(task.imageUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "PUT"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "image/jpeg")
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.outputStream.use { it.write(bytes) }
                success = connection.responseCode in 200..299
            } catch (e: IOException) {
                success = false
            } finally {
                connection?.disconnect()
            }
            task.listener.onUploadFinished(success)
        }
    }

    companion object {
        // Lower quality for images of 2 MB or more.
        private fun qualityForSize( size : Int) :Int {
            // Integer division sets the cutoff at exactly 2 MiB: 2,097,152 bytes gives 20 and
            // quality 40, while 2,097,151 bytes gives 19 and keeps 100.
            return if (size * 10 / 1048576L >= 20L)
                40
            else
                100
        }
    }
}
