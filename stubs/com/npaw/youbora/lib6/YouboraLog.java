// Stand-in for the analytics library's log: prints each line with its level.
package com.npaw.youbora.lib6;

public class YouboraLog {
    public static void notice(String message) {
        System.out.println("[notice] " + message);
    }

    public static void debug(String message) {
        System.out.println("[debug] " + message);
    }
}
