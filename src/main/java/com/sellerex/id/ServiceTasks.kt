package com.sellerex.id

/**
 * Runs when the last SDK window stops: drops the in-memory assets.
 */
object ServicesShutdownTask : Runnable {
    override fun run() {
        SupercellId.sharedServices.assets?.clearMemory()
        AvatarCache.instance.clearMemory()
    }
}

/**
 * Runs when the first SDK window starts: loads the string tables and common images again.
 */
object ReloadAssetsTask : Runnable {
    override fun run() {
        SupercellId.sharedServices.assets?.preload()
    }
}

/**
 * Runs when the system asks to trim memory: drops cached images.
 */
object ServicesCleanupTask : Runnable {
    override fun run() {
        SupercellId.sharedServices.assets?.clearImages()
        AvatarCache.instance.clearMemory()
    }
}
