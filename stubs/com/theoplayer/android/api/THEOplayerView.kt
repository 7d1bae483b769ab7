// Stand-in for the player SDK's view (a player is not rebuilt here): it holds the player and the
// player's version.
package com.theoplayer.android.api

import com.theoplayer.android.api.player.Player

class THEOplayerView(val player: Player, val version: String?)
