// Stand-in for the player SDK's content events and their types.
package com.theoplayer.android.api.event.player

import com.theoplayer.android.api.event.EventType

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
    val PLAY = EventType<PlayEvent>("play")
    val PAUSE = EventType<PauseEvent>("pause")
    val PLAYING = EventType<PlayingEvent>("playing")
    val SEEKING = EventType<SeekingEvent>("seeking")
    val SEEKED = EventType<SeekedEvent>("seeked")
    val ENDED = EventType<EndedEvent>("ended")
    val WAITING = EventType<WaitingEvent>("waiting")
    val CANPLAY = EventType<CanPlayEvent>("canplay")
    val ERROR = EventType<ErrorEvent>("error")
}
