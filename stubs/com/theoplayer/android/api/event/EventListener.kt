// Stand-in for the player SDK's events: listeners are added and removed by event type, and the
// host dispatches an event to the listeners of its type.
package com.theoplayer.android.api.event

fun interface EventListener<E> {
    fun handleEvent(event: E)
}

class EventType<E>

open class EventDispatcher {
    private val listeners = mutableMapOf<EventType<*>, MutableList<EventListener<*>>>()

    fun <E> addEventListener(type: EventType<E>, listener: EventListener<E>) {
        listeners.getOrPut(type) { mutableListOf() }.add(listener)
    }

    fun <E> removeEventListener(type: EventType<E>, listener: EventListener<E>) {
        listeners[type]?.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun <E> dispatch(type: EventType<E>, event: E) {
        listeners[type]?.toList()?.forEach { (it as EventListener<E>).handleEvent(event) }
    }
}
