// Stand-in for the Paper server API: a key such as minecraft:wild.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    public String getKey() {
        return key;
    }
}
