// Stand-in for the Paper server API: a player, with an offline-mode UUID made from the name; what it receives is kept
// and printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> received = new ArrayList<>();

    public Player(Location location, String name) {
        super(location, EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Messages and titles received, colour codes stripped, titles as "title: <title> | <subtitle>". */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public void sendMessage(String message) {
        received.add(ChatColor.stripColor(message));
        System.out.println("[" + name + "] " + received.get(received.size() - 1));
    }

    /**
     * Fade times are ignored; the title is kept as a message, not shown on screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " | " + subtitle);
    }

    @Override
    public String toString() {
        return name + " " + super.toString();
    }
}
