/*
 * Reports ad playback to Youbora by mapping player pause, play and playing to pause, resume and
 * join. It also maps ad begin and end to start and stop, ad break end to adBreakStop, and ad
 * errors to a fatal error. Unlike the content adapter, these player listeners have no break check.
 * Listeners are fields, registered at construction and removed with the same instances. The
 * playhead comes from the player's time callback, is stored in lastPlayhead, and is reset after
 * each stop.
 */
package com.npaw.youbora.lib6.theoplayer

import com.npaw.youbora.lib6.adapter.AdAdapter
import com.theoplayer.android.api.event.EventListener
import com.theoplayer.android.api.event.ads.AdBeginEvent
import com.theoplayer.android.api.event.ads.AdBreakEndEvent
import com.theoplayer.android.api.event.ads.AdEndEvent
import com.theoplayer.android.api.event.ads.AdErrorEvent
import com.theoplayer.android.api.event.ads.AdsEventTypes
import com.theoplayer.android.api.event.player.PauseEvent
import com.theoplayer.android.api.event.player.PlayEvent
import com.theoplayer.android.api.event.player.PlayerEventTypes
import com.theoplayer.android.api.event.player.PlayingEvent
import com.theoplayer.android.api.player.Player

/**
 * To integrate the Theoplayer ads module with youbora
 * */
class TheoplayerAdsAdapter(player: Player): AdAdapter<Player>(player) {
    private val pauseEvent = EventListener<PauseEvent> {
        firePause()
    }

    private val playEvent = EventListener<PlayEvent>{
        fireResume()
    }

    private val playingEvent = EventListener<PlayingEvent>{
        fireJoin()
    }

    private val adBreakEndEvent = EventListener<AdBreakEndEvent>{
        fireAdBreakStop()
    }

    private val adBeginEvent = EventListener<AdBeginEvent> {
        fireStart()
    }

    private val adEndEvent = EventListener<AdEndEvent>{
        fireStop()
    }

    // The ad error text is reported as the error code
    private val adErrorEvent = EventListener<AdErrorEvent>{
        fireFatalError(null, it.error, null)
    }

    /**
     * Seeded with the base default, so a value exists before the first time callback and after
     * each reset.
     */
    private var lastPlayhead: Double? = super.getPlayhead()

    /**
     * Placed after the listener fields so that none of them is null when registered.
     */
    init {
        registerListeners()
    }

    override fun registerListeners() {
        super.registerListeners()
        // With a null player nothing is registered, and with null ads only the three player
        // listeners are added.
        player?.addEventListener(PlayerEventTypes.PAUSE, pauseEvent)
        player?.addEventListener(PlayerEventTypes.PLAY, playEvent)
        player?.addEventListener(PlayerEventTypes.PLAYING, playingEvent)
        player?.ads?.addEventListener(AdsEventTypes.AD_BEGIN, adBeginEvent)
        player?.ads?.addEventListener(AdsEventTypes.AD_END, adEndEvent)
        player?.ads?.addEventListener(AdsEventTypes.AD_BREAK_END, adBreakEndEvent)
        player?.ads?.addEventListener(AdsEventTypes.AD_ERROR, adErrorEvent)
    }

    override fun unregisterListeners() {
        super.unregisterListeners()
        player?.removeEventListener(PlayerEventTypes.PAUSE, pauseEvent)
        player?.removeEventListener(PlayerEventTypes.PLAY, playEvent)
        player?.removeEventListener(PlayerEventTypes.PLAYING, playingEvent)
        player?.ads?.removeEventListener(AdsEventTypes.AD_BEGIN, adBeginEvent)
        player?.ads?.removeEventListener(AdsEventTypes.AD_END, adEndEvent)
        player?.ads?.removeEventListener(AdsEventTypes.AD_BREAK_END, adBreakEndEvent)
        player?.ads?.removeEventListener(AdsEventTypes.AD_ERROR, adErrorEvent)
    }

    override fun getPlayhead(): Double? {
        // Returns the value stored when the method returns, which may come from an earlier
        // callback if this one has not answered yet.
        player?.requestCurrentTime {
            lastPlayhead = it
        }
        return lastPlayhead
    }

    override fun fireStop(params: Map<String, String>) {
        super.fireStop(params)
        // The playhead is reset after the base stop, so the next ad starts from the default value.
        resetValues()
    }

    private fun resetValues(){
        lastPlayhead = super.getPlayhead()
    }

    override fun getPlayerName(): String?{
        return "THEOplayer"
    }

    override fun getVersion(): String{
        // Produces VERSION_NAME followed by "-AdsAdapter-THEOplayer".
        return BuildConfig.VERSION_NAME + "-AdsAdapter-" + getPlayerName()
    }


}
