// Stand-in for the analytics library's adapter base: keeps the flags and buffer timer, applies the
// state rules of each fire method and hands each report to the listeners that the host added.
package com.npaw.youbora.lib6.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks one playback session through five flags that each fire method checks before reporting, so
 * a call that arrives out of order is dropped: join needs start, and pause, seek and buffer need
 * join. Stop needs start; it sends the playhead from getPlayhead(), which gives null here, and it
 * clears every flag. Buffer end adds the time measured since buffer begin. A fatal error is
 * reported first and then runs stop.
 */
public class BaseAdapter<PlayerT> {
    public interface EventListener {
        void onEvent(String name, Map<String, String> params);
    }

    public static class Flags {
        public boolean isStarted, isJoined, isPaused, isSeeking, isBuffering;
    }

    public static class Chrono {
        private long startTime = -1, stopTime = -1;

        public void start() {
            startTime = System.currentTimeMillis();
            stopTime = -1;
        }

        public void stop() {
            stopTime = System.currentTimeMillis();
        }

        public long getDeltaTime() {
            if (startTime < 0) return -1;
            return (stopTime < 0 ? System.currentTimeMillis() : stopTime) - startTime;
        }
    }

    public static class Chronos {
        public final Chrono buffer = new Chrono();
    }

    public final Flags flags = new Flags();
    public final Chronos chronos = new Chronos();
    private final PlayerT player;
    private final List<EventListener> eventListeners = new ArrayList<>();

    public BaseAdapter(PlayerT player) {
        this.player = player;
    }

    public PlayerT getPlayer() {
        return player;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void registerListeners() {}

    public void unregisterListeners() {}

    public Double getPlayhead() { return null; }
    public Double getPlayrate() { return 1.0; }
    public Long getBitrate() { return null; }
    public String getRendition() { return null; }
    public Double getLatency() { return null; }
    public Double getDuration() { return null; }
    public String getResource() { return null; }
    public String getPlayerVersion() { return null; }
    public String getPlayerName() { return null; }
    public String getVersion() { return null; }

    protected void send(String name, Map<String, String> params) {
        for (EventListener listener : new ArrayList<>(eventListeners)) {
            listener.onEvent(name, params);
        }
    }

    public void fireStart() {
        if (flags.isStarted) return;
        flags.isStarted = true;
        send("start", new HashMap<>());
    }

    public void fireJoin() {
        if (!flags.isStarted || flags.isJoined) return;
        flags.isJoined = true;
        send("join", new HashMap<>());
    }

    public void firePause() {
        if (!flags.isJoined || flags.isPaused) return;
        flags.isPaused = true;
        send("pause", new HashMap<>());
    }

    public void fireResume() {
        if (!flags.isPaused) return;
        flags.isPaused = false;
        send("resume", new HashMap<>());
    }

    public void fireSeekBegin() {
        if (!flags.isJoined || flags.isSeeking) return;
        flags.isSeeking = true;
        send("seekBegin", new HashMap<>());
    }

    public void fireSeekEnd() {
        if (!flags.isJoined || !flags.isSeeking) return;
        flags.isSeeking = false;
        send("seekEnd", new HashMap<>());
    }

    public void fireBufferBegin() {
        if (!flags.isJoined || flags.isBuffering) return;
        flags.isBuffering = true;
        chronos.buffer.start();
        send("bufferBegin", new HashMap<>());
    }

    public void fireBufferEnd() {
        fireBufferEnd(new HashMap<>());
    }

    public void fireBufferEnd(Map<String, String> params) {
        if (!flags.isJoined || !flags.isBuffering) return;
        flags.isBuffering = false;
        chronos.buffer.stop();
        Map<String, String> sent = new HashMap<>(params);
        sent.put("bufferDuration", String.valueOf(chronos.buffer.getDeltaTime()));
        send("bufferEnd", sent);
    }

    public void fireStop() {
        fireStop(new HashMap<>());
    }

    public void fireStop(Map<String, String> params) {
        if (!flags.isStarted) return;
        Map<String, String> sent = new HashMap<>(params);
        sent.put("playhead", String.valueOf(getPlayhead()));
        flags.isStarted = flags.isJoined = flags.isPaused = flags.isSeeking = flags.isBuffering = false;
        chronos.buffer.stop();
        send("stop", sent);
    }

    public void fireError(String message) {
        Map<String, String> params = new HashMap<>();
        params.put("errorMessage", message);
        send("error", params);
    }

    public void fireFatalError(String message) {
        fireFatalError(message, null, null);
    }

    public void fireFatalError(String message, String code, String errorMetadata) {
        Map<String, String> params = new HashMap<>();
        params.put("errorMessage", message);
        params.put("errorCode", code);
        params.put("errorMetadata", errorMetadata);
        send("fatalError", params);
        fireStop();
    }
}
