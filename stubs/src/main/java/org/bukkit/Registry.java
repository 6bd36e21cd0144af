// Stand-in for the Paper server API: the registry of trim patterns, keyed minecraft:<name>.
package org.bukkit;

import org.bukkit.inventory.meta.trim.TrimPattern;

public interface Registry<T> {
    Registry<TrimPattern> TRIM_PATTERN = pattern -> new NamespacedKey("minecraft", pattern.name().toLowerCase());

    NamespacedKey getKey(T value);
}
