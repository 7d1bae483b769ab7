/*
 * Turns THEOplayer view events into Youbora content-tracking calls and answers the base adapter's
 * getters from the player inside the view. Each listener is a field so that the same instance can
 * be passed to both add and remove; registration happens at construction. Ad break begin and end
 * toggle isOnABreak, which stops play, pause and playing from firing and freezes the playhead
 * while ads run. Getters that use the player's request callbacks store answers in last* fields and
 * return what is stored, and fireStop resets these caches for the next view.
 */
package com.npaw.youbora.lib6.theoplayer

import com.npaw.youbora.lib6.YouboraLog
import com.npaw.youbora.lib6.YouboraUtil
import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.event.EventListener
import com.theoplayer.android.api.event.ads.AdBreakBeginEvent
import com.theoplayer.android.api.event.ads.AdBreakEndEvent
import com.theoplayer.android.api.event.ads.AdsEventTypes
import com.theoplayer.android.api.event.player.CanPlayEvent
import com.theoplayer.android.api.event.player.EndedEvent
import com.theoplayer.android.api.event.player.ErrorEvent
import com.theoplayer.android.api.event.player.PauseEvent
import com.theoplayer.android.api.event.player.PlayEvent
import com.theoplayer.android.api.event.player.PlayerEventTypes
import com.theoplayer.android.api.event.player.PlayingEvent
import com.theoplayer.android.api.event.player.SeekedEvent
import com.theoplayer.android.api.event.player.SeekingEvent
import com.theoplayer.android.api.event.player.WaitingEvent
import java.util.Date

/**
 * THEOplayer SDK (mobile) adapter class for Youbora.
 */
@Suppress("unused")
class TheoplayerAdapter(player: THEOplayerView): PlayerAdapter<THEOplayerView>(player) {
    /**
     * All listeners and getters use this inner player, while getPlayerVersion reads version from
     * the adapter's own player.
     */
    private val playerObject = player.player
    /**
     * Width and height come only from getRendition's callbacks; they stay 0 until the first answer
     * and return to 0 on stop.
     */
    private var lastHeight = 0
    private var lastWidth = 0
    private var isOnABreak = false
    /**
     * Seeded with the base default, so getPlayhead has a value before any callback answers and
     * again after a reset.
     */
    private var lastPlayhead: Double? = super.getPlayhead()
    private var lastLatency: Double? = super.getLatency()
    // Content playback events are ignored while an ad break is running
    private val playEvent = EventListener<PlayEvent> {
        if (!isOnABreak) {
            fireResume()
            fireStart()
        }
    }

    private val pauseEvent = EventListener<PauseEvent> {
        if (!isOnABreak) {
            firePause()
        }
    }

    private val playingEvent = EventListener<PlayingEvent> {
        if (!isOnABreak) {
            // Start is fired before join, so join always has a started view even if the play event
            // was missed.
            fireStart()
            fireJoin()
        }
    }

    private val seekingEvent = EventListener<SeekingEvent> {
        fireSeekBegin()
    }

    private val seekedEvent = EventListener<SeekedEvent> {
        fireSeekEnd()
    }

    private val endedEvent = EventListener<EndedEvent> {
        fireStop()
    }

    private val waitingEvent = EventListener<WaitingEvent> {
        fireBufferBegin()
    }

    private val canPlayEvent = EventListener<CanPlayEvent> {
        fireBufferEnd()
    }

    // Invalid XML documents are reported as non-fatal errors, everything else as fatal
    private val errorEvent = EventListener<ErrorEvent> {
        // A message such as "…document could not be loaded - Invalid XML…" goes to fireError; any
        // other message, or a null one, falls through to fireFatalError.
        it.errorObject.message?.takeIf { message ->
            message.contains("document could not be loaded - Invalid XML")
        }?.let { errorMessage ->
            fireError(errorMessage)
        } ?: run {
            fireFatalError(it.errorObject.message)
        }
    }

    private val adBreakBegin = EventListener<AdBreakBeginEvent> {
        isOnABreak = true
    }

    private val adBreakEnd = EventListener<AdBreakEndEvent> {
        isOnABreak = false
    }

    /**
     * Init comes after the listener fields, so they are already built when they are registered.
     */
    init {
        registerListeners()
    }

    // Buffers of 500 ms or less outside a seek are discarded
    override fun fireBufferEnd(params: Map<String, String>) {
        // Example: if not seeking, a 300 ms buffer only clears the flag and chronometer with no
        // event, while an 800 ms buffer is reported; during a seek every buffer end is forwarded.
        when {
            flags.isSeeking -> {
                super.fireBufferEnd(params)
            }
            chronos.buffer.deltaTime > 500L -> {
                super.fireBufferEnd(params)
            }
            else -> {
                flags.isBuffering = false
                chronos.buffer.stop()
                YouboraLog.notice("Buffer Ignored")
            }
        }
    }

    override fun registerListeners() {
        super.registerListeners()
        with(playerObject) {
            addEventListener(PlayerEventTypes.PLAY, playEvent)
            addEventListener(PlayerEventTypes.PAUSE, pauseEvent)
            addEventListener(PlayerEventTypes.PLAYING, playingEvent)
            addEventListener(PlayerEventTypes.SEEKING, seekingEvent)
            addEventListener(PlayerEventTypes.SEEKED, seekedEvent)
            addEventListener(PlayerEventTypes.ENDED, endedEvent)
            addEventListener(PlayerEventTypes.WAITING, waitingEvent)
            addEventListener(PlayerEventTypes.CANPLAY, canPlayEvent)
            addEventListener(PlayerEventTypes.ERROR, errorEvent)

            // Ad break events come from the ads module and keep isOnABreak current for the content
            // listeners above.
            ads.addEventListener(AdsEventTypes.AD_BREAK_BEGIN, adBreakBegin)
            ads.addEventListener(AdsEventTypes.AD_BREAK_END, adBreakEnd)
        }
    }

    override fun unregisterListeners() {
        super.unregisterListeners()
        with(playerObject) {
            // Removal passes the same listener instances that were registered, which is why they
            // are fields and not lambdas created here.
            removeEventListener(PlayerEventTypes.PLAY, playEvent)
            removeEventListener(PlayerEventTypes.PAUSE, pauseEvent)
            removeEventListener(PlayerEventTypes.PLAYING, playingEvent)
            removeEventListener(PlayerEventTypes.SEEKING, seekingEvent)
            removeEventListener(PlayerEventTypes.SEEKED, seekedEvent)
            removeEventListener(PlayerEventTypes.ENDED, endedEvent)
            removeEventListener(PlayerEventTypes.WAITING, waitingEvent)
            removeEventListener(PlayerEventTypes.CANPLAY, canPlayEvent)
            removeEventListener(PlayerEventTypes.ERROR, errorEvent)

            ads.removeEventListener(AdsEventTypes.AD_BREAK_BEGIN, adBreakBegin)
            ads.removeEventListener(AdsEventTypes.AD_BREAK_END, adBreakEnd)
        }
    }

    override fun getBitrate(): Long? {
        val tracks = playerObject.videoTracks
        val defaultValue = super.getBitrate()

        // The bandwidth of the first video track's active quality is used; with no tracks or no
        // active quality, the base default is returned.
        return tracks.takeIf { tracks.length() > 0 }?.let {
            tracks.getItem(0).activeQuality?.bandwidth
        } ?: defaultValue
    }

    override fun getPlayrate(): Double {
        // A rate of 0.0 is replaced by the base playrate; for example, 1.5 is returned unchanged.
        return playerObject.playbackRate.takeIf {
            it != 0.0
        } ?: super.getPlayrate()
    }

    override fun getPlayhead(): Double? {
        // During an ad break no new time is requested, so the last content position is returned.
        if (!isOnABreak) {
            playerObject.requestCurrentTime { time ->
                lastPlayhead = time
            }
        }
        // Returns whatever is stored when this line runs; if the callback has not run yet, this is
        // an earlier value or the seed.
        return lastPlayhead
    }

    override fun getRendition(): String {
        playerObject.requestVideoWidth { width ->
            lastWidth = width
        }
        playerObject.requestVideoHeight { height ->
            lastHeight = height
        }
        // A missing bitrate becomes 0.0 in the rendition string.
        val bandwidth = bitrate?.toDouble() ?: 0.0
        return YouboraUtil.buildRenditionString(lastWidth, lastHeight, bandwidth)
    }

    override fun getLatency(): Double? {
        playerObject.requestCurrentProgramDateTime {
            it?.let {
                // Latency in ms is now minus the program date time; for example, a program time
                // 10000 ms in the past gives 10000.0, and a null answer keeps the old value.
                lastLatency = (Date().time - it.time).toDouble()
                YouboraLog.debug("Latency: $lastLatency")
            }
        }
        return lastLatency
    }

    override fun getDuration(): Double? {
        return playerObject.duration
    }

    override fun getResource(): String? {
        return playerObject.src
    }

    override fun getPlayerVersion(): String? {
        return player?.version
    }

    override fun getPlayerName(): String {
        return "THEOplayer"
    }

    override fun getVersion(): String {
        return BuildConfig.VERSION_NAME + "-" + getPlayerName()
    }

    override fun fireStop(params: Map<String, String>) {
        // The cached values are cleared only after the base stop has run.
        super.fireStop(params)
        resetValues()
    }

    private fun resetValues(){
        lastHeight = 0
        lastWidth = 0
        // Clearing the flag here means that a stop during an ad break does not leave content
        // events muted for the next view.
        isOnABreak = false
        lastPlayhead = super.getPlayhead()
        lastLatency = super.getLatency()
    }

}
