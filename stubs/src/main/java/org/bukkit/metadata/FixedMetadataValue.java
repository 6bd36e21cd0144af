// Stand-in for the Paper server API: a value that a plug-in tags an entity with.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public record FixedMetadataValue(JavaPlugin owner, Object value) {
}
