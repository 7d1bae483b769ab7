// Stand-in for the analytics library's ad adapter: the shared base, and the end of a break.
package com.npaw.youbora.lib6.adapter;

import java.util.HashMap;

public class AdAdapter<PlayerT> extends BaseAdapter<PlayerT> {
    public AdAdapter(PlayerT player) {
        super(player);
    }

    public void fireAdBreakStop() {
        send("adBreakStop", new HashMap<>());
    }
}
