package com.sellerex.id

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Hands a rendered avatar to the game as RGBA bytes; no bitmap gives an empty image.
 */
class AvatarImageCallback(private val avatarString: String?) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap == null) {
            SupercellId.delegate?.avatarImageData(ByteArray(0), 0, 0, 0, avatarString)
            return
        }
        val argb = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val buffer = ByteBuffer.allocate(argb.rowBytes * argb.height)
        argb.copyPixelsToBuffer(buffer)
        val bytes = buffer.array()
        SupercellId.delegate?.avatarImageData(bytes, bytes.size, argb.width, argb.height, avatarString)
    }
}
