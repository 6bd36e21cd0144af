// Stand-in for the Paper server API: the 18 armour trim patterns.
package org.bukkit.inventory.meta.trim;

public enum TrimPattern {
    WILD, VEX, SPIRE, RIB, SENTRY, TIDE, SNOUT, EYE, COAST, DUNE, WARD, SILENCE, BOLT, FLOW, WAYFINDER, RAISER, SHAPER, HOST
}
