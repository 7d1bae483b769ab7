// Stand-in for the player SDK's content events and their types.
package com.theoplayer.android.api.event.player

import com.theoplayer.android.api.event.EventType

/**
 * Empty here, while the SDK's PlayEvent also gives the current time.
 */
class PlayEvent
class PauseEvent
class PlayingEvent
class SeekingEvent
class SeekedEvent
class EndedEvent
class WaitingEvent
class CanPlayEvent
class ErrorObject(val message: String?)
class ErrorEvent(val errorObject: ErrorObject)

object PlayerEventTypes {
    val PLAY = EventType<PlayEvent>()
    val PAUSE = EventType<PauseEvent>()
    val PLAYING = EventType<PlayingEvent>()
    val SEEKING = EventType<SeekingEvent>()
    val SEEKED = EventType<SeekedEvent>()
    val ENDED = EventType<EndedEvent>()
    val WAITING = EventType<WaitingEvent>()
    val CANPLAY = EventType<CanPlayEvent>()
    val ERROR = EventType<ErrorEvent>()
}
