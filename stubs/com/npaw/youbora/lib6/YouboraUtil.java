// Stand-in for the analytics library's helpers: only the rendition string is needed.
package com.npaw.youbora.lib6;

import java.util.Locale;

public class YouboraUtil {
    /** "1280x720@2.5Mbps": the size when both sides are known, the bitrate when above zero. */
    public static String buildRenditionString(int width, int height, double bitrate) {
        StringBuilder rendition = new StringBuilder();
        if (width > 0 && height > 0) {
            rendition.append(width).append('x').append(height);
        }
        if (bitrate > 0) {
            if (rendition.length() > 0) rendition.append('@');
            if (bitrate < 1e3) rendition.append(String.format(Locale.US, "%.0fbps", bitrate));
            else if (bitrate < 1e6) rendition.append(String.format(Locale.US, "%.0fKbps", bitrate / 1e3));
            else rendition.append(String.format(Locale.US, "%.2fMbps", bitrate / 1e6));
        }
        return rendition.toString();
    }
}
