package t4

import android.os.SystemClock
import ads.InterstitialPopup

/**
 * Paces the interstitial popup: it may show once one is loaded and SHOW_INTERVAL_MS of running
 * time has passed since it last showed (or since the manager started). The activity resets
 * elapsedTime after showing it.
 */
class ShakeManager {
    companion object {
        const val SHOW_INTERVAL_MS = 60_000L

        @JvmField
        var instance: ShakeManager? = null
    }

    @JvmField var popup: InterstitialPopup? = null
    @JvmField var elapsedTime = 0L
    /**
     * The baseline is taken at construction, so the first interval counts from when the manager
     * was built.
     */
    private var lastTick = SystemClock.elapsedRealtime()

    init {
        // popup stays null until this callback runs, and shouldShow() answers false until then.
        InterstitialPopup.load { loaded -> popup = loaded }
    }

    fun shouldShow(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Time is only added when shouldShow() is called. Any elapsedRealtime between calls
        // counts, device sleep included.
        elapsedTime += now - lastTick
        lastTick = now
        return popup != null && elapsedTime >= SHOW_INTERVAL_MS
    }
}
