// Stand-in for the Paper server API: the four compass faces.
package org.bukkit.block;

public enum BlockFace {
    /**
     * Bukkit also has UP, DOWN, SELF and diagonal faces.
     */
    NORTH, EAST, SOUTH, WEST
}
