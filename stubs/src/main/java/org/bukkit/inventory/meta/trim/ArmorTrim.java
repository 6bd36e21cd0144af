// Stand-in for the Paper server API: a trim on a piece of armour (the stand-in leaves out its material).
package org.bukkit.inventory.meta.trim;

public record ArmorTrim(TrimPattern pattern) {
    public TrimPattern getPattern() {
        return pattern;
    }
}
