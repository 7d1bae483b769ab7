// Stand-in for the analytics library's content adapter: the shared base does the work.
package com.npaw.youbora.lib6.adapter;

public class PlayerAdapter<PlayerT> extends BaseAdapter<PlayerT> {
    public PlayerAdapter(PlayerT player) {
        super(player);
    }
}
