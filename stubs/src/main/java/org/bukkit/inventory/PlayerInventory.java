// Stand-in for the Paper server API: a player's items (no slot limit) and armour, boots first as the server orders it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();
    private ItemStack[] armor = new ItemStack[4];

    /** Returns what did not fit: nothing, as the stand-in has no slot limit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        contents.addAll(List.of(items));
        return new HashMap<>();
    }

    public ItemStack[] getContents() {
        // Only added items, without the server's empty slots.
        return contents.toArray(new ItemStack[0]);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = items.clone();
    }
}
