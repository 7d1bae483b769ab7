// Stand-in for the player SDK's ads events and their types.
package com.theoplayer.android.api.event.ads

import com.theoplayer.android.api.event.EventType

class AdBreakBeginEvent
class AdBreakEndEvent
class AdBeginEvent
class AdEndEvent
class AdErrorEvent(val error: String?)

object AdsEventTypes {
    val AD_BREAK_BEGIN = EventType<AdBreakBeginEvent>("adbreakbegin")
    val AD_BREAK_END = EventType<AdBreakEndEvent>("adbreakend")
    val AD_BEGIN = EventType<AdBeginEvent>("adbegin")
    val AD_END = EventType<AdEndEvent>("adend")
    val AD_ERROR = EventType<AdErrorEvent>("aderror")
}
