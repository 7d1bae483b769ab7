// Stand-in for the analytics library's helpers: only the rendition string is needed.
package com.npaw.youbora.lib6;

public class YouboraUtil {
    /** "640x360@800Kbps": the size when both sides are known, the bitrate when above zero. */
    public static String buildRenditionString(int width, int height, double bitrate) {
        String size = width > 0 && height > 0 ? width + "x" + height : "";
        if (bitrate <= 0) return size;
        return (size.isEmpty() ? "" : size + "@") + Math.round(bitrate / 1000) + "Kbps";
    }
}
