// The start: does the host's part of the app, the analytics plugin and the player (see README).
import com.npaw.youbora.lib6.theoplayer.TheoplayerAdapter
import com.npaw.youbora.lib6.theoplayer.TheoplayerAdsAdapter
import com.theoplayer.android.api.THEOplayerView
import com.theoplayer.android.api.event.ads.*
import com.theoplayer.android.api.event.player.*
import com.theoplayer.android.api.player.Player
import com.theoplayer.android.api.player.Quality
import com.theoplayer.android.api.player.VideoTrack
import java.util.Date

/**
 * Each argument is an event name with an optional =value, detach to remove both adapters'
 * listeners, or a number of milliseconds to sleep, applied in argument order; for example, play
 * playing 600 pause.
 */
fun main(args: Array<String>) {
    val player = Player().apply {
        src = "https://example.com/stream.m3u8"
        duration = 596.0
        videoWidth = 1280
        videoHeight = 720
        // A 2500000 bandwidth with 1280x720 gives the rendition 1280x720@2500Kbps.
        videoTracks.items.add(VideoTrack(Quality(2_500_000)))
        playbackRate = 1.0
        currentTime = 12.5
        // Four seconds back, so latency prints near 4000.
        currentProgramDateTime = Date(System.currentTimeMillis() - 4_000)
    }
    val content = TheoplayerAdapter(THEOplayerView(player, "4.12.0"))
    val ads = TheoplayerAdsAdapter(player)
    content.addEventListener { name, params -> println("content: $name $params") }
    ads.addEventListener { name, params -> println("ads: $name $params") }
    for (arg in args) {
        // The text after the first =, or null when there is no = or nothing follows it: error=boom
        // gives boom, and error gives null.
        val value = arg.substringAfter('=', "").ifEmpty { null }
        // Names that match no event but parse as a Long sleep that many milliseconds, so 550 lets
        // a stall run for 550 ms; anything else is printed as unknown.
        when (arg.substringBefore('=')) {
            "play" -> player.dispatch(PlayerEventTypes.PLAY, PlayEvent())
            "pause" -> player.dispatch(PlayerEventTypes.PAUSE, PauseEvent())
            "playing" -> player.dispatch(PlayerEventTypes.PLAYING, PlayingEvent())
            "seeking" -> player.dispatch(PlayerEventTypes.SEEKING, SeekingEvent())
            "seeked" -> player.dispatch(PlayerEventTypes.SEEKED, SeekedEvent())
            "waiting" -> player.dispatch(PlayerEventTypes.WAITING, WaitingEvent())
            "canplay" -> player.dispatch(PlayerEventTypes.CANPLAY, CanPlayEvent())
            "ended" -> player.dispatch(PlayerEventTypes.ENDED, EndedEvent())
            "error" -> player.dispatch(PlayerEventTypes.ERROR, ErrorEvent(ErrorObject(value)))
            "adbreakbegin" -> player.ads.dispatch(AdsEventTypes.AD_BREAK_BEGIN, AdBreakBeginEvent())
            "adbreakend" -> player.ads.dispatch(AdsEventTypes.AD_BREAK_END, AdBreakEndEvent())
            "adbegin" -> player.ads.dispatch(AdsEventTypes.AD_BEGIN, AdBeginEvent())
            "adend" -> player.ads.dispatch(AdsEventTypes.AD_END, AdEndEvent())
            "aderror" -> player.ads.dispatch(AdsEventTypes.AD_ERROR, AdErrorEvent(value))
            "detach" -> listOf(content, ads).forEach { it.unregisterListeners() }
            else -> arg.toLongOrNull()?.let { Thread.sleep(it) } ?: println("unknown: $arg")
        }
        // Answers the queued requests after each argument, so each answer carries the state of
        // that step.
        player.answerRequests()
    }
    // The player answers requests later, so the info is asked for once before it is printed.
    listOf(content.playhead, content.rendition, content.latency, ads.playhead)
    player.answerRequests()
    with(content) {
        println("content: playhead=$playhead bitrate=$bitrate rendition=$rendition playrate=$playrate " +
            "latency=$latency duration=$duration resource=$resource playerName=$playerName " +
            "playerVersion=$playerVersion version=$version")
    }
    println("ads: playhead=${ads.playhead} playerName=${ads.playerName} version=${ads.version}")
}
