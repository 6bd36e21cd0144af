// Stand-in for the Paper server API: particle kinds, drawn by a client's renderer, which the stand-in has not.
package org.bukkit;

public enum Particle {
    END_ROD, GUST, FISHING, CLOUD, EXPLOSION, SPLASH, REVERSE_PORTAL, DRIPPING_WATER, BLOCK, FLASH, SONIC_BOOM, CRIT,
    BUBBLE_COLUMN_UP
}
