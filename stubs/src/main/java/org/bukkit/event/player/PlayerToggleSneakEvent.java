// Stand-in for the Paper server API: a player presses (sneaking true) or lets go of sneak.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerToggleSneakEvent(Player player, boolean sneaking) {
    public Player getPlayer() {
        return player;
    }

    public boolean isSneaking() {
        return sneaking;
    }
}
