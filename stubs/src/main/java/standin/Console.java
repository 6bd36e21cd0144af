// Stand-in for a Paper server's console: starts the stand-in server with a plug-in jar, lets Steve join at (0.5, 64, 0.5)
// and runs the lines of standard input (see the README) until stop or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimPattern;

public class Console {
    /**
     * A lambda fits only because this CommandSender has one abstract method; Bukkit's interface
     * has many, such as getName and hasPermission.
     */
    private static final CommandSender CONSOLE = message -> System.out.println("[console] " + ChatColor.stripColor(message));
    private static final Material[] ARMOR = {Material.DIAMOND_BOOTS, Material.DIAMOND_LEGGINGS, Material.DIAMOND_CHESTPLATE,
            Material.DIAMOND_HELMET};

    private final Server server;
    private final Player player;

    public Console(Server server, Player player) {
        this.server = server;
        this.player = player;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        Console console = new Console(server, server.join("Steve", new Location(server.getWorld(), 0.5, 64, 0.5)));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    /** Runs one console line: a verb of the stand-in, a command that Steve types (with /), or a console command. */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> { }
            case "tab" -> System.out.println(server.tabComplete(player, line.substring(4).replaceFirst("^/", "")));
            case "wear" -> wear(words[1]);
            case "sneak" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    // Press and release come in the same tick, with no tick passing between them
                    // as in play.
                    server.getPluginManager().callEvent(new PlayerToggleSneakEvent(player, true));
                    server.getPluginManager().callEvent(new PlayerToggleSneakEvent(player, false));
                }
            }
            case "look" -> player.teleport(player.getLocation().setDirection(
                    location(words, 1).toVector().subtract(player.getEyeLocation().toVector())));
            case "spawn" -> server.getWorld().spawnEntity(location(words, 2), EntityType.valueOf(words[1].toUpperCase()));
            case "join" -> server.join(words[1], location(words, 2));
            case "block" -> location(words, 1).getBlock().setType(Material.valueOf(words[4].toUpperCase()));
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "fall" -> server.damage(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL,
                    Double.parseDouble(words[1])));
            case "state" -> {
                server.getWorld().getEntities().forEach(System.out::println);
                server.getWorld().getBlocks().forEach((at, type) -> {
                    if (at.get(1) >= 64 && !type.isAir()) System.out.println(type + " at " + at);
                });
            }
            default -> server.dispatch(line.startsWith("/") ? player : CONSOLE, line.trim().replaceFirst("^/", ""));
        }
    }

    /** Four armour pieces with the trim on the player, or none. */
    private void wear(String trim) {
        ItemStack[] armor = new ItemStack[4];
        for (int i = 0; i < 4 && !trim.equals("none"); i++) {
            armor[i] = new ItemStack(ARMOR[i]);
            ArmorMeta meta = (ArmorMeta) armor[i].getItemMeta();
            meta.setTrim(new ArmorTrim(TrimPattern.valueOf(trim.toUpperCase())));
            armor[i].setItemMeta(meta);
        }
        player.getInventory().setArmorContents(armor);
    }

    private Location location(String[] words, int from) {
        return new Location(server.getWorld(), Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }
}
