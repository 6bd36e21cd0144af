// Stand-in for the Paper server API: the meta of an item that has nothing of its own to keep.
package org.bukkit.inventory.meta;

public class ItemMeta {
}
