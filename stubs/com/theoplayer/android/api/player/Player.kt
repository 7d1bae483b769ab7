// Stand-in for the player SDK's player (a player is not rebuilt here): the host sets its state,
// and requests are queued and answered with the state of the moment when the host calls
// answerRequests(), as a real player answers them later on its own thread.
package com.theoplayer.android.api.player

import com.theoplayer.android.api.event.EventDispatcher
import java.util.Date

fun interface RequestCallback<T> {
    fun handleResult(result: T)
}

class Quality(val bandwidth: Long?)

class VideoTrack(var activeQuality: Quality?)

class VideoTrackList(val items: MutableList<VideoTrack> = mutableListOf()) {
    fun length() = items.size
    fun getItem(index: Int) = items[index]
}

class Player : EventDispatcher() {
    val ads = EventDispatcher()
    val videoTracks = VideoTrackList()
    var playbackRate = 1.0
    var duration: Double? = null
    var src: String? = null
    var currentTime = 0.0
    var videoWidth = 0
    var videoHeight = 0
    var currentProgramDateTime: Date? = null
    private val requests = mutableListOf<() -> Unit>()

    fun requestCurrentTime(callback: RequestCallback<Double>) {
        requests.add { callback.handleResult(currentTime) }
    }

    fun requestVideoWidth(callback: RequestCallback<Int>) {
        requests.add { callback.handleResult(videoWidth) }
    }

    fun requestVideoHeight(callback: RequestCallback<Int>) {
        requests.add { callback.handleResult(videoHeight) }
    }

    fun requestCurrentProgramDateTime(callback: RequestCallback<Date?>) {
        requests.add { callback.handleResult(currentProgramDateTime) }
    }

    fun answerRequests() {
        requests.toList().also { requests.clear() }.forEach { it() }
    }
}
