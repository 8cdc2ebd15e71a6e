/*
 * Two-level bitmap cache keyed by string: get checks the in-memory LRU first, then a PNG file in
 * the app's cache directory, and copies a disk hit back into memory, while put writes to both
 * levels. The directory comes from the context that SupercellId holds weakly, so without a live
 * context only memory is used.
 */
package com.sellerex.id

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder

/**
 * Rendered avatar bitmaps: a memory cache plus PNG files under `<cacheDir>/avatars`.
 */
class AvatarCache private constructor() {
    /**
     * Holds up to 64 bitmaps, because LruCache counts entries when sizeOf is not overridden.
     */
    private val memory = LruCache<String, Bitmap>(64)

    private val directory: File?
        get() = SupercellId.weakContext?.get()?.let { File(it.cacheDir, "avatars") }

    /**
     * The key is URL-encoded so that any string makes a single file name; for example, "a/b"
     * becomes "a%2Fb.png".
     */
    private fun fileOf(key: String): File? = directory?.let { File(it, URLEncoder.encode(key, "UTF-8") + ".png") }

    fun clearDiskCache() {
        directory?.listFiles()?.forEach { it.delete() }
    }

    fun clearMemory() {
        memory.evictAll()
    }

    fun get(key: String): Bitmap? {
        memory.get(key)?.let { return it }
        val file = fileOf(key) ?: return null
        if (!file.exists()) {
            return null
        }
        // A file that fails to decode returns null and is not put in memory.
        return BitmapFactory.decodeFile(file.path)?.also { memory.put(key, it) }
    }

    fun put(key: String, bitmap: Bitmap) {
        memory.put(key, bitmap)
        val file = fileOf(key) ?: return
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value has no effect, and the stream is closed before put
        // returns.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        val instance: AvatarCache by lazy { AvatarCache() }
    }
}
