package com.meldelia.levelup.core.net

import android.graphics.Bitmap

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
