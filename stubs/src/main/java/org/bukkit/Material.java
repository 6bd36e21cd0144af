// Stand-in for the Paper server API: the block and item types that the plug-in and the stand-in world use.
package org.bukkit;

public enum Material {
    AIR, DIRT, SAND, FIRE, COBWEB, TINTED_GLASS, STONE, WRITTEN_BOOK,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS;

    public boolean isAir() {
        return this == AIR;
    }

    /** Block data for a particle; the stand-in's renderer takes the material itself. */
    public Material createBlockData() {
        return this;
    }
}
