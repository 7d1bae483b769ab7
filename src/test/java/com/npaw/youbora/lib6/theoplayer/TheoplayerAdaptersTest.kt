/*
 * Drives a content adapter and an ads adapter over one stub player by dispatching player and ads
 * events, then checks the reports each adapter hands to its listener. Both listeners append to the
 * shared reports list with a "content " or "ads " prefix, and names() strips that prefix off again
 * to compare event order. Info getters are read through asked(), because the stub player answers
 * queued requests only when answerRequests() is called. JUnit builds a fresh instance for each
 * test, so each test starts from a new player and an empty reports list.
 */
package com.npaw.youbora.lib6.theoplayer

import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.event.ads.*
import com.theoplayer.android.api.event.player.*
import com.theoplayer.android.api.player.Player
import com.theoplayer.android.api.player.Quality
import com.theoplayer.android.api.player.VideoTrack
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.Date

class TheoplayerAdaptersTest {
    /**
     * The expected values come from this state: currentTime 7.0 is the playhead, and 640x360 with
     * an 800000 bandwidth gives 640x360@800Kbps.
     */
    private val player = Player().apply {
        src = "movie.m3u8"; duration = 90.0; currentTime = 7.0; videoWidth = 640; videoHeight = 360
        videoTracks.items.add(VideoTrack(Quality(800_000)))
        // Three seconds in the past, so latency is expected near 3000 ms, within 200.
        currentProgramDateTime = Date(System.currentTimeMillis() - 3_000)
    }
    /**
     * 4.12.0 is expected back as playerVersion.
     */
    private val content = TheoplayerAdapter(THEOplayerView(player, "4.12.0"))
    private val ads = TheoplayerAdsAdapter(player)
    private val reports = mutableListOf<Pair<String, Map<String, String>>>()

    init {
        content.addEventListener { name, params -> reports += "content $name" to params }
        ads.addEventListener { name, params -> reports += "ads $name" to params }
    }

    /**
     * Keeps the reports whose prefix matches and strips it; an empty prefix returns every report
     * name.
     */
    private fun names(of: String) = reports.map { it.first }.filter { it.startsWith(of) }.map { it.substringAfter(' ') }
    private fun play() = player.dispatch(PlayerEventTypes.PLAY, PlayEvent())
    private fun playing() = player.dispatch(PlayerEventTypes.PLAYING, PlayingEvent())
    private fun pause() = player.dispatch(PlayerEventTypes.PAUSE, PauseEvent())
    private fun ended() = player.dispatch(PlayerEventTypes.ENDED, EndedEvent())
    private fun error(message: String?) = player.dispatch(PlayerEventTypes.ERROR, ErrorEvent(ErrorObject(message)))
    private fun stall(ms: Long) {
        player.dispatch(PlayerEventTypes.WAITING, WaitingEvent())
        Thread.sleep(ms)
        player.dispatch(PlayerEventTypes.CANPLAY, CanPlayEvent())
    }
    private fun adBreakBegin() = player.ads.dispatch(AdsEventTypes.AD_BREAK_BEGIN, AdBreakBeginEvent())
    private fun adBreakEnd() = player.ads.dispatch(AdsEventTypes.AD_BREAK_END, AdBreakEndEvent())
    /**
     * Reads once so the getters can queue their requests, lets the player answer all of them from
     * its current state, then reads again and returns that second value.
     */
    private fun asked(read: () -> Any?): Any? = read().also { player.answerRequests() }.let { read() }

    @Test
    fun viewLifecycleReportsAndResetsAfterStop() {
        // Expected: play starts, playing joins, pause pauses, the second play resumes and ended
        // stops.
        play(); playing(); pause(); play()
        asked { listOf(content.playhead, content.rendition, content.latency) }
        ended()
        assertEquals(listOf("start", "join", "pause", "resume", "stop"), names("content"))
        // The stop report carries the playhead answered through asked, 7.0.
        assertEquals("7.0", reports.last().second["playhead"])
        // After stop, the answered playhead, size and latency are expected to be gone, so the
        // rendition keeps only the track bitrate: 800000 / 1000 = 800Kbps.
        assertEquals(listOf(null, "800Kbps", null), listOf(content.playhead, content.rendition, content.latency))
    }

    @Test
    fun seeksReportBeginAndEnd() {
        play(); playing()
        player.dispatch(PlayerEventTypes.SEEKING, SeekingEvent())
        player.dispatch(PlayerEventTypes.SEEKED, SeekedEvent())
        // drop(2) skips start and join.
        assertEquals(listOf("seekBegin", "seekEnd"), names("content").drop(2))
    }

    @Test
    fun shortStallsAreDroppedOutsideASeekOnly() {
        play(); playing()
        stall(50)
        // A 50 ms stall sends bufferBegin but no bufferEnd, and buffering is left off.
        assertEquals("bufferBegin", names("content").last())
        assertFalse(content.flags.isBuffering)
        // Two equal reads 20 ms apart show that the buffer timer was stopped rather than left
        // running.
        val ignored = content.chronos.buffer.deltaTime
        Thread.sleep(20)
        assertEquals(ignored, content.chronos.buffer.deltaTime)
        // A 550 ms stall is long enough to close with bufferEnd.
        stall(550)
        assertEquals("bufferEnd", names("content").last())
        player.dispatch(PlayerEventTypes.SEEKING, SeekingEvent())
        // After SEEKING, the same 50 ms stall is expected to end with bufferEnd as well.
        stall(50)
        assertEquals("bufferEnd", names("content").last())
    }

    @Test
    fun invalidXmlIsNonFatalAndOtherErrorsStopTheView() {
        play(); playing()
        // A message containing Invalid XML counts as a non-fatal error and leaves the view
        // running.
        error("The document could not be loaded - Invalid XML at line 1")
        assertEquals("error", names("content").last())
        error(null)
        assertEquals(listOf("fatalError", "stop"), names("content").takeLast(2))
        // The fatalError report is second to last, and a null message stays null in it.
        assertNull(reports[reports.size - 2].second["errorMessage"])
        // After the stop, a new play starts another view, and a plain error message ends it.
        play(); error("network down")
        assertEquals(listOf("start", "fatalError", "stop"), names("content").takeLast(3))
    }

    @Test
    fun adBreakGatesContentAndFreezesPlayheadUntilEndOrStop() {
        play(); playing()
        assertEquals(7.0, asked { content.playhead })
        // Answers whatever the second read in asked left queued while currentTime is still 7.0, so
        // no later answer can carry 30.0.
        player.answerRequests()
        adBreakBegin()
        player.currentTime = 30.0
        // Inside the break these are expected to send nothing, and the playhead stays at 7.0.
        pause(); play()
        assertEquals(7.0, asked { content.playhead })
        adBreakEnd()
        pause()
        assertEquals(listOf("start", "join", "pause"), names("content"))
        // ended inside a break still stops the view, and the next play starts a new one.
        adBreakBegin(); ended(); play()
        assertEquals("start", names("content").last())
    }

    @Test
    fun contentInfoAndItsFallbacks() {
        assertEquals(7.0, asked { content.playhead })
        assertEquals(800_000L, content.bitrate)
        assertEquals("640x360@800Kbps", asked { content.rendition })
        assertEquals(1.0, content.playrate)
        // The 200 ms tolerance covers the time that has passed since the player was built.
        assertEquals(3000.0, asked { content.latency } as Double, 200.0)
        assertEquals(listOf(90.0, "movie.m3u8", "4.12.0", "THEOplayer", "6.8.2-THEOplayer"),
            listOf(content.duration, content.resource, content.playerVersion, content.playerName, content.version))
        player.playbackRate = 0.0
        player.currentProgramDateTime = null
        // A zero rate falls back to 1.0, and a missing program date keeps the last latency near
        // 3000.
        assertEquals(1.0, content.playrate)
        assertEquals(3000.0, asked { content.latency } as Double, 200.0)
        // No active quality, and then no tracks at all, each give a null bitrate.
        player.videoTracks.getItem(0).activeQuality = null
        assertNull(content.bitrate)
        player.videoTracks.items.clear()
        assertNull(content.bitrate)
    }

    @Test
    fun unregisteredAdaptersReportNothing() {
        content.unregisterListeners(); ads.unregisterListeners()
        play(); playing(); adBreakBegin()
        player.ads.dispatch(AdsEventTypes.AD_BEGIN, AdBeginEvent())
        assertEquals(emptyList<String>(), names(""))
    }

    @Test
    fun adLifecycleReportsOnlyWhileAnAdRuns() {
        // Before AD_BEGIN these are expected to send no ads reports.
        pause(); playing()
        player.ads.dispatch(AdsEventTypes.AD_BEGIN, AdBeginEvent())
        playing(); pause(); play()
        assertEquals(7.0, asked { ads.playhead })
        player.ads.dispatch(AdsEventTypes.AD_END, AdEndEvent())
        assertNull(ads.playhead)
        adBreakEnd()
        // AD_BEGIN starts, playing joins, pause and play pause and resume, AD_END stops and the
        // break end sends adBreakStop.
        assertEquals(listOf("start", "join", "pause", "resume", "stop", "adBreakStop"), names("ads"))
    }

    @Test
    fun adErrorReportsItsTextAsTheCode() {
        player.ads.dispatch(AdsEventTypes.AD_ERROR, AdErrorEvent("403"))
        // last() is the fatalError because its trailing fireStop sends nothing for an ad view that
        // never started; the ad's text becomes the code and the message stays null.
        assertEquals("ads fatalError" to mapOf("errorMessage" to null, "errorCode" to "403", "errorMetadata" to null), reports.last())
    }

    @Test
    fun adInfo() {
        assertEquals(listOf(7.0, "THEOplayer", "6.8.2-AdsAdapter-THEOplayer"), listOf(asked { ads.playhead }, ads.playerName, ads.version))
    }
}
