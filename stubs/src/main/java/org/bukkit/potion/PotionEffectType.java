// Stand-in for the Paper server API: the potion effects that the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
    WATER_BREATHING, DOLPHINS_GRACE, FIRE_RESISTANCE, NIGHT_VISION, GLOWING, INVISIBILITY, SPEED, SLOWNESS, JUMP_BOOST,
    RESISTANCE
}
