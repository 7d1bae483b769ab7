// Stand-in for the player SDK's ads events and their types.
package com.theoplayer.android.api.event.ads

import com.theoplayer.android.api.event.EventType

class AdBreakBeginEvent
class AdBreakEndEvent
class AdBeginEvent
class AdEndEvent
class AdErrorEvent(val error: String?)

object AdsEventTypes {
    val AD_BREAK_BEGIN = EventType<AdBreakBeginEvent>()
    val AD_BREAK_END = EventType<AdBreakEndEvent>()
    val AD_BEGIN = EventType<AdBeginEvent>()
    val AD_END = EventType<AdEndEvent>()
    val AD_ERROR = EventType<AdErrorEvent>()
}
