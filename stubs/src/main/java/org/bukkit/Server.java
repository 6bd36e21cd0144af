// Stand-in for a Paper server: loads a plug-in from its plugin.yml, runs commands, events and ticks in one flat world.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
    }

    /** Reads plugin.yml through the loader, creates its main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new PluginCommand(name)));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public Player join(String name, Location location) {
        Player player = new Player(location, name);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs a command line without its slash, as the sender typed it. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What tab completion offers for the last word of a command line without its slash. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Hands the damage to the plug-ins, then deals it unless one cancelled it. */
    public void damage(EntityDamageEvent event) {
        pluginManager.callEvent(event);
        if (!event.isCancelled()) ((LivingEntity) event.getEntity()).damage(event.getDamage());
    }

    /** Runs due tasks and burns TNT fuses, count times. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (BukkitRunnable task : List.copyOf(tasks)) {
                if (!task.runIfDue(currentTick)) tasks.remove(task);
            }
            // Only TNT fuses change per tick here. No entity moves by its velocity, unlike on a
            // real server.
            for (Entity entity : List.copyOf(world.getEntities())) {
                if (entity instanceof TNTPrimed tnt) {
                    tnt.setFuseTicks(tnt.getFuseTicks() - 1);
                    if (tnt.getFuseTicks() <= 0) explode(tnt);
                }
            }
        }
    }

    /** Damage falls off with distance up to 8 blocks, as a Minecraft explosion of power 4 without cover. */
    private void explode(TNTPrimed tnt) {
        // Unlike a Minecraft explosion, this one breaks no blocks and pushes no entity; it only
        // deals damage.
        tnt.remove();
        for (Entity entity : List.copyOf(world.getEntities())) {
            double impact = 1 - Math.sqrt(entity.getLocation().distanceSquared(tnt.getLocation())) / 8;
            if (entity instanceof LivingEntity && impact > 0) {
                damage(new EntityDamageByEntityEvent(tnt, entity, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION,
                        (impact * impact + impact) * 28 + 1));
            }
        }
    }
}
