/*
 * Gives players who wear four armor pieces with the same trim pattern an active ability, triggered
 * by pressing sneak twice within a per-player window. Sneak events feed lastSneakTime and
 * playerSneakDelays, and a quick second press calls tryActivateBizarreAbility. That method checks
 * the cooldown map, reads the shared pattern through getFullSetTrim and getTrimType, and runs
 * executeBizarreAbility. It stores a new cooldown expiry only when the ability reports success.
 * Several abilities add the player to noFallDamagePlayers, which the fall-damage listener consumes
 * once and a delayed task clears. Sneak delays are read from the config on enable and written back
 * on disable, and the /bizarre command changes them and hands out a guide book.
 */
package com.example.yTSmps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class YTSmps extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Holds the absolute expiry time in epoch milliseconds, not a duration. A missing entry reads
     * as 0, which is always in the past, so the player is free to act.
     */
    private final Map<UUID, Long> bizarreAbilityCooldowns = new ConcurrentHashMap<>();
    /**
     * Membership means the player's next fall damage is cancelled. An entry leaves either through
     * that cancellation or through the 200-tick task in negateFallDamage, whichever comes first.
     */
    private final Set<UUID> noFallDamagePlayers = new HashSet<>();
    /**
     * Epoch milliseconds of each player's most recent sneak start. It is kept only in memory, so
     * the first tap after a restart never completes a double tap.
     */
    private final Map<UUID, Long> lastSneakTime = new ConcurrentHashMap<>();
    /**
     * Each player's double-tap window in milliseconds. It is the only per-player state written to
     * the config.
     */
    private final Map<UUID, Integer> playerSneakDelays = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // Plugin enable logic
        saveDefaultConfig();
        // Runs after saveDefaultConfig, so getConfig reads the file on disk. Player data is then
        // loaded before listeners are registered, so joins see stored delays instead of being
        // given the 500 default.
        loadConfigValues();
        loadPlayerData();
        registerCommands();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("Bizarre SMP enabled!");
    }

    @Override
    public void onDisable() {
        // Only sneak delays are persisted. Cooldowns, sneak times and fall protection are lost, so
        // every player starts off cooldown after a restart.
        savePlayerData();
        getLogger().info("Bizarre SMP disabled!");
    }

    private void loadConfigValues() {
        FileConfiguration config = getConfig();
        config.addDefault("bizarre.set-bonus-cooldown", 30);
        // copyDefaults makes the default count as a set value, so the saveConfig below writes it
        // into the file when the key is absent and keeps any existing value. For example, a file
        // without the key gains set-bonus-cooldown: 30.
        config.options().copyDefaults(true);
        saveConfig();
    }

    private void savePlayerData() {
        FileConfiguration config = getConfig();
        // Clearing the whole section before rewriting leaves the file with exactly the entries in
        // playerSneakDelays. Any other key stored under a player's section is dropped here.
        config.set("players", null); // Clear existing player data
        playerSneakDelays.forEach((uuid, delay) -> {
            String path = "players." + uuid.toString();
            // Each entry becomes players.<uuid>.sneakDelay. For example, a player who set 300 ms
            // is stored under their UUID with sneakDelay: 300.
            config.set(path + ".sneakDelay", delay);
        });
        saveConfig();
    }

    private void loadPlayerData() {
        FileConfiguration config = getConfig();
        // With no players section (first run or nothing saved yet) nothing is loaded, and each
        // player gets the 500 ms default when they join.
        if (!config.isConfigurationSection("players")) return;
        // getKeys(false) returns only the direct children, which are the UUID strings, not the
        // nested sneakDelay paths.
        config.getConfigurationSection("players").getKeys(false).forEach(uuidStr -> {
            try {
                // UUID.fromString throws IllegalArgumentException for a malformed key. The catch
                // is inside the per-key lambda, so one bad entry is logged and the remaining
                // players still load.
                UUID uuid = UUID.fromString(uuidStr);
                String path = "players." + uuidStr;
                if (config.contains(path + ".sneakDelay")) {
                    // Stored values are not range-checked here. The 100 to 1000 ms limit applies
                    // only when a player sets the value by command.
                    playerSneakDelays.put(uuid, config.getInt(path + ".sneakDelay"));
                }
            } catch (IllegalArgumentException e) {
                getLogger().warning("Failed to load player data for invalid UUID: " + uuidStr);
            }
        });
    }

    private void registerCommands() {
        // getCommand finds the command only if "bizarre" is declared in the plugin's descriptor.
        getCommand("bizarre").setExecutor(this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The default is written only when no value is present, so a loaded or command-set delay
        // survives leaving and rejoining.
        if (!playerSneakDelays.containsKey(p.getUniqueId())) {
            playerSneakDelays.put(p.getUniqueId(), 500); // Default delay
        }
        // The guide book is handed out on every join, not only the first.
        giveBizarreBook(p);
    }

    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        // Only the transition into sneaking counts as a tap. Releasing sneak is ignored, so one
        // press and release is a single tap.
        if (!e.isSneaking()) return;

        UUID id = p.getUniqueId();
        long now = System.currentTimeMillis();
        // getOrDefault covers players whose join was not seen by this listener, such as players
        // already online when the plugin enabled.
        int customDelay = playerSneakDelays.getOrDefault(id, 500);

        // Example: with a 500 ms delay, a tap at t=10000 is stored, and a tap at t=10350 gives 350
        // < 500, so the ability fires. A tap at t=10600 would not. On a player's first tap the
        // missing time reads 0, so the difference is the whole epoch time and never triggers.
        if (now - lastSneakTime.getOrDefault(id, 0L) < customDelay) {
            tryActivateBizarreAbility(p);
        }
        // The time is stored whether or not the ability fired. Taps at 0, 300 and 600 ms with a
        // 500 ms delay therefore trigger twice, and the second attempt normally hits the cooldown
        // message.
        lastSneakTime.put(id, now);
    }

    private void tryActivateBizarreAbility(Player p) {
        // The cooldown is checked before the armor, so a player on cooldown sees the message even
        // without a matching set.
        if (bizarreAbilityCooldowns.getOrDefault(p.getUniqueId(), 0L) > System.currentTimeMillis()) {
            // Integer division truncates. For example, 2999 ms left shows "2s", and anything under
            // 1000 ms shows "0s".
            long remaining = (bizarreAbilityCooldowns.get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
            p.sendTitle("", ChatColor.GOLD + "Ability on cooldown (" + remaining + "s)", 0, 40, 10);
            return;
        }

        String fullSetTrim = getFullSetTrim(p);
        // A null pattern means no full matching set, and nothing happens. The cooldown is set only
        // when executeBizarreAbility returns true, so a missed target or an unknown pattern costs
        // nothing.
        if (fullSetTrim != null && executeBizarreAbility(p, fullSetTrim)) {
            // The config value is in seconds. The 1000L literal makes the product a long, so a
            // value of 30 gives an expiry of now + 30000 ms. The value is read again on every
            // activation.
            bizarreAbilityCooldowns.put(p.getUniqueId(), System.currentTimeMillis() + getConfig().getInt("bizarre.set-bonus-cooldown", 30) * 1000L);
        }
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent e) {
        // Only fall damage is cancelled. The player is removed right after, so one landing uses up
        // the protection.
        if (e.getEntity() instanceof Player p &&
            e.getCause() == EntityDamageEvent.DamageCause.FALL &&
            noFallDamagePlayers.contains(p.getUniqueId())) {
            e.setCancelled(true);
            noFallDamagePlayers.remove(p.getUniqueId());
        }
    }

    @EventHandler
    public void onCustomTntDamage(EntityDamageByEntityEvent e) {
        // The metadata is attached only to TNT spawned by the silence ability. Every entity that
        // TNT damages, including the caster, takes a flat 3, whatever its distance from the blast.
        if (e.getDamager().getType() == EntityType.TNT && e.getDamager().hasMetadata("custom_tnt_damage")) {
            // Reduce TNT damage to 3 (1.5 hearts)
            e.setDamage(3);
        }
    }

    /**
     * Returns true when the ability took effect and the caller should start the cooldown. The
     * title is sent before the switch, so it appears for every call, including those that return
     * false.
     */
    private boolean executeBizarreAbility(Player p, String trim) {
        p.sendTitle(ChatColor.GOLD.toString() + ChatColor.BOLD + capitalize(trim), "Ability Used!", 10, 40, 20);
        // Shared by the area abilities: it matches living entities other than the caster.
        Predicate<Entity> targetPredicate = e -> e instanceof LivingEntity && !e.equals(p);

        // The cases match the lowercase registry key path produced by getTrimType, for example
        // "wild" for the wild pattern.
        switch (trim) {
            case "wild": {
                // Grapple
                Entity targetEntity = p.getTargetEntity(100);
                Location hookPoint = null;
                boolean isEntityTarget = false;

                // Because && binds tighter than ||, the test reads as (living and not the caster)
                // or a wind charge. A wind charge therefore qualifies even though it is not
                // living.
                if (targetEntity != null && (targetEntity instanceof LivingEntity && !targetEntity.equals(p) || targetEntity.getType() == EntityType.WIND_CHARGE)) {
                    // The hook aims one block above the entity's feet, roughly at its body rather
                    // than the ground.
                    hookPoint = targetEntity.getLocation().add(0, 1, 0);
                    isEntityTarget = true;
                } else {
                    RayTraceResult result = p.getWorld().rayTraceBlocks(p.getEyeLocation(), p.getEyeLocation().getDirection(), 100);
                    if (result != null && result.getHitBlock() != null) {
                        // +0.5 centres the point on the block in x and z, and +1.5 puts it half a
                        // block above the block's top face.
                        hookPoint = result.getHitBlock().getLocation().add(0.5, 1.5, 0.5);
                    }
                }

                if (hookPoint != null) {
                    p.getWorld().playSound(p.getLocation(), Sound.ENTITY_FISHING_BOBBER_THROW, 1.0f, 1.0f);
                    // Protection is granted as soon as the grapple starts and lasts for one
                    // landing or 200 ticks.
                    negateFallDamage(p);

                    // The anonymous task below can only capture effectively final locals, hence
                    // these copies.
                    final Location finalHookPoint = hookPoint;
                    final boolean finalIsEntityTarget = isEntityTarget;
                    final Entity finalTargetEntity = isEntityTarget ? targetEntity : null;

                    new BukkitRunnable() {
                        int ticks = 0;
                        @Override
                        public void run() {
                            Location currentTarget = finalHookPoint;
                            // An entity target is followed while it is alive. If it dies, the pull
                            // carries on toward the point captured at launch.
                            if (finalIsEntityTarget && finalTargetEntity != null && !finalTargetEntity.isDead()) {
                                currentTarget = finalTargetEntity.getLocation().add(0, 1, 0);
                            }

                            // The task stops when ticks reaches 81 (81 pulling runs, about four
                            // seconds), when the player is within 3 blocks (squared distance 9),
                            // or when the player dies.
                            if (ticks++ > 80 || p.getLocation().distanceSquared(currentTarget) < 9 || p.isDead()) {
                                this.cancel();
                                return;
                            }

                            // The velocity is replaced every tick with a 1.8-length unit vector
                            // toward the target. The distance check above keeps at least 3 blocks
                            // of separation, so normalize never sees a zero vector.
                            Vector pullVector = currentTarget.toVector().subtract(p.getLocation().toVector()).normalize().multiply(1.8);
                            p.setVelocity(pullVector);
                            p.getWorld().spawnParticle(Particle.END_ROD, p.getLocation().add(0, 1, 0), 1, 0, 0, 0, 0);

                            // Extra particle at the midpoint of the grapple line
                            if (finalIsEntityTarget && finalTargetEntity != null && !finalTargetEntity.isDead()) {
                                // getLocation returns a new Location, so adding the target and
                                // halving gives the midpoint without moving the player. For
                                // example, a player at (0,64,0) and a target at (10,66,0) give
                                // (5,65,0).
                                Location midPoint = p.getLocation().add(currentTarget).multiply(0.5);
                                if (finalTargetEntity.getType() == EntityType.WIND_CHARGE) {
                                    p.getWorld().spawnParticle(Particle.GUST, midPoint, 1, 0, 0, 0, 0);
                                } else {
                                    p.getWorld().spawnParticle(Particle.FISHING, midPoint, 1, 0, 0, 0, 0);
                                }
                            }
                        }
                    }.runTaskTimer(this, 0L, 1L);
                    return true;
                } else {
                    p.sendMessage(ChatColor.GRAY + "No valid grapple target found.");
                    return false;
                }
            }
            case "vex": {
                // Dash forward
                p.setVelocity(p.getLocation().getDirection().multiply(3.5));
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.5f);
                p.getWorld().spawnParticle(Particle.CLOUD, p.getLocation(), 50, 0.5, 0.5, 0.5, 0.1);
                negateFallDamage(p);
                return true;
            }
            case "spire": {
                // High Jump
                p.setVelocity(new Vector(p.getVelocity().getX(), 2.0, p.getVelocity().getZ()));
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 1.0f);
                negateFallDamage(p);
                return true;
            }
            case "rib": {
                // Mid-Air Slam
                p.setVelocity(new Vector(0, 1.5, 0));
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_WITHER_SHOOT, 1.0f, 0.5f);
                negateFallDamage(p);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.2f, 0.8f);
                        p.getWorld().spawnParticle(Particle.EXPLOSION, p.getLocation(), 5);
                        // The box has half-extents of 6 horizontally and 3 vertically, measured
                        // from the player's position at the moment of the blast.
                        p.getWorld().getNearbyEntities(p.getLocation(), 6, 3, 6, targetPredicate).forEach(e -> {
                            LivingEntity le = (LivingEntity) e;
                            le.damage(10, p); // 5 hearts
                            // Knockback points away from the caster: the direction is scaled to
                            // 1.8, then its vertical part is forced to 1.0.
                            le.setVelocity(le.getLocation().toVector().subtract(p.getLocation().toVector()).normalize().multiply(1.8).setY(1.0));
                        });
                    }
                }.runTaskLater(this, 40); // ~2 seconds delay
                return true;
            }
            case "sentry": {
                // Create Wall
                p.getWorld().playSound(p.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.5f);
                List<Block> wallBlocks = new ArrayList<>();
                // getFacing gives a cardinal direction. A north or south facing lays the wall
                // along x, and east or west lays it along z.
                BlockFace facing = p.getFacing();
                // The centre sits 2 blocks ahead horizontally at eye height. With y running 0 to 2
                // below, the wall is three blocks wide and rises from the eye-level block upward.
                Location wallCenter = p.getEyeLocation().add(p.getLocation().getDirection().setY(0).normalize().multiply(2));

                for (int x = -1; x <= 1; x++) {
                    for (int y = 0; y <= 2; y++) {
                        Block b;
                        if (facing == BlockFace.NORTH || facing == BlockFace.SOUTH) {
                            b = wallCenter.clone().add(x, y, 0).getBlock();
                        } else {
                            b = wallCenter.clone().add(0, y, x).getBlock();
                        }
                        // Only air is replaced and recorded, so existing blocks are neither
                        // overwritten now nor removed later.
                        if (b.getType().isAir()) {
                            b.setType(Material.TINTED_GLASS);
                            wallBlocks.add(b);
                        }
                    }
                }
                // Runs once after 80 ticks. Only recorded blocks that are still tinted glass are
                // cleared, so a block changed in the meantime is left alone.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        wallBlocks.forEach(b -> {
                            if (b.getType() == Material.TINTED_GLASS) b.setType(Material.AIR);
                        });
                        p.getWorld().playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.2f);
                    }
                }.runTaskLater(this, 80L); // 4 seconds
                return true;
            }
            case "tide": {
                // Water Power
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 1.0f, 0.8f);
                // 600 ticks is 30 seconds at 20 ticks per second, and amplifier 0 is level I.
                p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 600, 0));
                p.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 600, 0));
                p.getWorld().spawnParticle(Particle.SPLASH, p.getLocation(), 200, 2.0, 1.0, 2.0, 0.5);
                // Entities within a 6-block half-extent box are pushed directly away from the
                // caster at speed 1.5.
                p.getWorld().getNearbyEntities(p.getLocation(), 6, 6, 6, targetPredicate).forEach(e ->
                    e.setVelocity(e.getLocation().toVector().subtract(p.getLocation().toVector()).normalize().multiply(1.5)));
                return true;
            }
            case "snout": {
                // Fire Power
                p.getWorld().playSound(p.getLocation(), Sound.ITEM_FIRECHARGE_USE, 1.0f, 0.8f);
                p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 600, 0));
                p.setFireTicks(0);
                // Five rings with radius 1 to 5 are each sampled every 15 degrees, giving 24
                // points per ring and 120 samples. Nearby samples can land on the same block.
                for (int r = 1; r <= 5; r++) {
                    for (int i = 0; i < 360; i += 15) {
                        double angle = Math.toRadians(i);
                        Location loc = p.getLocation().clone().add(r * Math.cos(angle), 0, r * Math.sin(angle));
                        // getHighestBlockAt picks the top non-air block in each column, so fire
                        // lands on the surface whatever the player's height. The fire goes in the
                        // block above it.
                        Block highestBlock = p.getWorld().getHighestBlockAt(loc);
                        if (!highestBlock.getType().isAir()) {
                            highestBlock.getLocation().add(0, 1, 0).getBlock().setType(Material.FIRE);
                        }
                    }
                }
                return true;
            }
            case "eye": {
                // Eye Power
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_STARE, 1.0f, 1.2f);
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 600, 0));
                p.getWorld().spawnParticle(Particle.REVERSE_PORTAL, p.getEyeLocation(), 30, 0.5, 0.5, 0.5, 0.1);
                // The box reaches 30 blocks in every direction, and glowing lasts 200 ticks (10
                // seconds).
                p.getWorld().getNearbyEntities(p.getLocation(), 30, 30, 30, targetPredicate).forEach(e ->
                    ((LivingEntity) e).addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 200, 0)));
                return true;
            }
            case "coast": {
                // Coast Power
                p.setVelocity(p.getLocation().getDirection().setY(0).normalize().multiply(2.0).add(new Vector(0, 0.4, 0)));
                // Amplifier 1 gives level II, but only for 20 ticks (one second).
                p.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 20, 1));
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_PLAYER_SWIM, 1.0f, 1.5f);
                p.getWorld().spawnParticle(Particle.DRIPPING_WATER, p.getLocation(), 50, 0.5, 0.5, 0.5, 0.1);
                negateFallDamage(p);
                return true;
            }
            case "dune": {
                // Sand blast with a particle trail
                Entity targetEntityDune = p.getTargetEntity(15);
                if (targetEntityDune instanceof LivingEntity target) {
                    p.getWorld().playSound(p.getLocation(), Sound.BLOCK_SAND_BREAK, 1.0f, 1.0f);
                    // The target is pushed along the caster's look direction at 1.2, with its
                    // vertical part set to 0.4.
                    Vector knockback = p.getLocation().getDirection().multiply(1.2).setY(0.4);
                    target.setVelocity(knockback);
                    new BukkitRunnable() {
                        // These fields are set once when the task is created. particleLoc is a
                        // fresh Location that add() moves in place, and the direction is fixed at
                        // creation at 0.8 blocks per tick.
                        Location particleLoc = p.getEyeLocation();
                        Vector particleDir = target.getEyeLocation().toVector().subtract(particleLoc.toVector()).normalize().multiply(0.8);
                        int ticks = 0;

                        @Override
                        public void run() {
                            // The trail stops after 21 steps, or when it is within about 1.41
                            // blocks (squared 2) of the target's current eyes. For example, a
                            // target 12 blocks away is reached after about 15 steps.
                            if (ticks++ > 20 || particleLoc.distanceSquared(target.getEyeLocation()) < 2) {
                                this.cancel();
                                return;
                            }
                            particleLoc.add(particleDir);
                            // The BLOCK particle needs BlockData to choose its texture, here sand.
                            p.getWorld().spawnParticle(Particle.BLOCK, particleLoc, 5, 0.1, 0.1, 0.1, 0, Material.SAND.createBlockData());
                        }
                    }.runTaskTimer(this, 0L, 1L);
                    return true;
                } else {
                    p.sendMessage(ChatColor.GRAY + "No valid target in range.");
                    return false;
                }
            }
            case "ward": {
                // Flash Burst & Vanish
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1.2f, 1.5f);
                p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 40, 0)); // Show invisibility effect for 2 seconds

                // The particle burst follows the player every tick for one second longer than the
                // 40-tick invisibility.
                new BukkitRunnable() {
                    int ticks = 0;
                    @Override
                    public void run() {
                        if (ticks++ >= 60) { // Run for 3 seconds
                            this.cancel();
                            return;
                        }
                        p.getWorld().spawnParticle(Particle.CLOUD, p.getLocation().add(0, 1, 0), 50, 2.5, 1.5, 2.5, 0.01);
                        p.getWorld().spawnParticle(Particle.FLASH, p.getLocation().add(0, 1, 0), 3, 2.5, 1.5, 2.5, 0);
                    }
                }.runTaskTimer(this, 0L, 1L);
                return true;
            }
            case "silence": {
                // Sound AOE Debuff
                p.getWorld().playSound(p.getLocation(), Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 1.0f, 0.8f);
                p.getWorld().spawnParticle(Particle.SONIC_BOOM, p.getLocation(), 1);
                // Amplifier 1 gives level II speed for 100 ticks (5 seconds).
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1));
                p.getWorld().getNearbyEntities(p.getLocation(), 10, 10, 10, targetPredicate).forEach(e -> {
                    LivingEntity le = (LivingEntity) e;
                    // Amplifier 2 gives level III slowness for 100 ticks on every living entity
                    // within a 10-block box.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2));
                    if (e instanceof Player) {
                        // Only players get TNT, spawned at their feet. Spawning EntityType.TNT
                        // yields a TNTPrimed, which makes the cast below valid. The metadata ties
                        // its damage to onCustomTntDamage, and the 40-tick fuse is two seconds.
                        Entity tnt = e.getWorld().spawnEntity(e.getLocation(), EntityType.TNT);
                        tnt.setMetadata("custom_tnt_damage", new FixedMetadataValue(this, true));
                        ((TNTPrimed) tnt).setFuseTicks(40);
                    }
                });
                return true;
            }
            case "bolt": {
                // Blink strike
                Entity targetEntityBolt = p.getTargetEntity(8);
                if (targetEntityBolt instanceof LivingEntity target) {
                    // Subtracting the target's unit facing vector puts the caster one block behind
                    // it. The target's yaw and pitch come with the location, so the caster ends up
                    // facing the same way. For example, a target at (0,64,0) facing +z puts the
                    // caster at (0,64,-1).
                    p.teleport(target.getLocation().subtract(target.getLocation().getDirection().normalize()));
                    // 8 damage is 4 hearts, attributed to the caster.
                    target.damage(8, p);
                    p.getWorld().playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.2f);
                    p.getWorld().spawnParticle(Particle.CRIT, target.getEyeLocation(), 20);
                    return true;
                } else {
                    p.sendMessage(ChatColor.GRAY + "No valid target in range.");
                    return false;
                }
            }
            case "flow": {
                // Pull nearby entities in
                p.getWorld().playSound(p.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_1, 1.0f, 1.0f);
                p.getWorld().spawnParticle(Particle.BUBBLE_COLUMN_UP, p.getLocation(), 30, 1, 1, 1);
                p.getWorld().getNearbyEntities(p.getLocation(), 10, 10, 10, targetPredicate).forEach(e -> {
                    // Each entity is pulled toward the caster at 1.5, the reverse of the tide
                    // push.
                    Vector pull = p.getLocation().toVector().subtract(e.getLocation().toVector()).normalize().multiply(1.5);
                    e.setVelocity(pull);
                });
                return true;
            }
            case "wayfinder": {
                // Speed/Boost
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_VILLAGER_WORK_CARTOGRAPHER, 1.0f, 1.0f);
                // 200 ticks is 10 seconds, and amplifier 1 is level II for both effects.
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 200, 1));
                return true;
            }
            case "raiser": {
                // Launch entity up
                Entity targetEntityRaiser = p.getTargetEntity(10);
                if (targetEntityRaiser instanceof LivingEntity target) {
                    // The target's velocity is replaced with a straight 1.8 upward.
                    target.setVelocity(new Vector(0, 1.8, 0));
                    p.getWorld().playSound(target.getLocation(), Sound.BLOCK_PISTON_EXTEND, 1.0f, 1.0f);
                    p.getWorld().spawnParticle(Particle.BLOCK, target.getLocation(), 20, 0.5, 0.5, 0.5, 0, Material.DIRT.createBlockData());
                    return true;
                } else {
                    p.sendMessage(ChatColor.GRAY + "No valid target in range.");
                    return false;
                }
            }
            case "shaper": {
                // Invisibility & Resistance
                p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1200, 0));
                // Invisibility lasts 60 seconds, while resistance at amplifier 3 (level IV) lasts
                // only 5.
                p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 100, 3));
                p.getWorld().playSound(p.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.0f, 1.5f);
                return true;
            }
            case "host": {
                // Host - Web trap
                Entity targetEntityHost = p.getTargetEntity(10);
                if (targetEntityHost instanceof LivingEntity target) {
                    p.getWorld().playSound(target.getLocation(), Sound.BLOCK_SCAFFOLDING_PLACE, 1.0f, 1.0f);
                    Location center = target.getLocation();
                    for (int x = -1; x <= 1; x++) {
                        for (int y = 0; y <= 2; y++) {
                            for (int z = -1; z <= 1; z++) {
                                // Only the centre block one above the target's feet is skipped, so
                                // 26 of the 27 cube positions are tried. The feet block and the
                                // block above the head can still get webs.
                                if (x == 0 && z == 0 && y != 0 && y != 2) continue;
                                Block block = center.clone().add(x, y, z).getBlock();
                                // Only air is filled, so webs never replace existing blocks.
                                if (block.getType().isAir()) block.setType(Material.COBWEB);
                            }
                        }
                    }
                    return true;
                } else {
                    p.sendMessage(ChatColor.GRAY + "No valid target in range.");
                    return false;
                }
            }
            default:
                // Patterns without a case return false, so no cooldown starts.
                return false;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command blocks are refused. Returning true stops Bukkit from printing the
        // usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        Player p = (Player) sender;
        UUID id = p.getUniqueId();

        String commandName = cmd.getName().toLowerCase();

        // Only "bizarre" is handled. Any other command name falls through to false, which makes
        // Bukkit show the usage.
        switch (commandName) {
            case "bizarre":
                if (args.length > 0 && args[0].equalsIgnoreCase("setdelay")) {
                    if (args.length < 2) {
                        p.sendMessage(ChatColor.GOLD + "Usage: /bizarre setdelay <milliseconds>");
                        p.sendMessage(ChatColor.YELLOW + "Set the time between sneak presses for your ability. (Default: 500)");
                        return true;
                    }
                    try {
                        // Non-numeric input throws NumberFormatException, which is caught below.
                        int delay = Integer.parseInt(args[1]);
                        // Both ends are inclusive, so 100 and 1000 are accepted.
                        if (delay < 100 || delay > 1000) {
                            p.sendMessage(ChatColor.RED + "Please choose a delay between 100 and 1000 milliseconds.");
                            return true;
                        }
                        // Takes effect immediately for the next sneak, but is written to disk only
                        // when the plugin disables.
                        playerSneakDelays.put(id, delay);
                        p.sendMessage(ChatColor.GREEN + "Bizarre ability double-tap delay set to " + delay + "ms!");
                    } catch (NumberFormatException e) {
                        p.sendMessage(ChatColor.RED + "Invalid number.");
                    }
                } else if (args.length > 0 && args[0].equalsIgnoreCase("book")) {
                    giveBizarreBook(p);
                    p.sendMessage(ChatColor.GREEN + "Bizarre SMP guide book given!");
                } else {
                    // No arguments, "help" or any unknown word all end up here.
                    showHelp(p);
                }
                return true;
        }
        return false;
    }

    private void showHelp(Player p) {
        p.sendMessage(ChatColor.YELLOW + "========================================");
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "      Bizarre SMP Commands");
        p.sendMessage(ChatColor.YELLOW + "========================================");
        p.sendMessage(ChatColor.GOLD + "/bizarre setdelay <ms>" + ChatColor.GRAY + " - Set double-tap delay");
        p.sendMessage(ChatColor.GOLD + "/bizarre book" + ChatColor.GRAY + " - Get the guide book");
        p.sendMessage("");
        p.sendMessage(ChatColor.YELLOW + "Wear a full armor set with matching trims");
        p.sendMessage(ChatColor.YELLOW + "and double-tap sneak to activate abilities!");
        p.sendMessage(ChatColor.YELLOW + "========================================");
    }

    private void giveBizarreBook(Player p) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle(ChatColor.GOLD + "Bizarre SMP Guide");
        meta.setAuthor("Server");

        // Each page is an array of components. Here each holds one TextComponent whose colours
        // come from legacy ChatColor codes embedded in the text.
        List<BaseComponent[]> pages = new ArrayList<>();
        
        // Page 1: Introduction
        pages.add(new BaseComponent[]{
            new TextComponent(ChatColor.GOLD.toString() + ChatColor.BOLD + "Bizarre SMP\n\n" +
                ChatColor.BLACK + "Wear a full armor set with the same trim to unlock a powerful active ability.\n\n" +
                ChatColor.AQUA.toString() + ChatColor.BOLD + "Activate with:\nDouble-Tap Sneak\n\n" +
                ChatColor.BLACK + "Set your double-tap speed (in ms):\n" +
                ChatColor.YELLOW + "/bizarre setdelay <ms>\n\n" +
                ChatColor.BLACK + "Get this book again with:\n" +
                ChatColor.YELLOW + "/bizarre book")
        });

        // Page 2: Basic Trims
        pages.add(new BaseComponent[]{
            new TextComponent(ChatColor.DARK_GREEN.toString() + "Wild:" + ChatColor.BLACK + " Grappling Hook.\n" +
                ChatColor.DARK_AQUA + "Vex:" + ChatColor.BLACK + " Dash forward.\n" +
                ChatColor.DARK_GRAY + "Spire:" + ChatColor.BLACK + " Leap high.\n" +
                ChatColor.DARK_RED + "Rib:" + ChatColor.BLACK + " Mid-air slam.\n" +
                ChatColor.BLUE + "Sentry:" + ChatColor.BLACK + " Create a defensive wall.\n" +
                ChatColor.AQUA + "Tide:" + ChatColor.BLACK + " Gain water powers.")
        });

        // Page 3: Advanced Trims 1
        pages.add(new BaseComponent[]{
            new TextComponent(ChatColor.RED + "Snout:" + ChatColor.BLACK + " Fire immunity & fire circle.\n" +
                ChatColor.DARK_PURPLE + "Eye:" + ChatColor.BLACK + " Reveal entities.\n" +
                ChatColor.YELLOW + "Coast:" + ChatColor.BLACK + " Dash with water speed.\n" +
                ChatColor.GOLD + "Dune:" + ChatColor.BLACK + " Blast a target with sand.\n" +
                ChatColor.WHITE + "Ward:" + ChatColor.BLACK + " Stun enemies with a flash.\n" +
                ChatColor.DARK_GRAY + "Silence:" + ChatColor.BLACK + " Debuff aura and TNT.")
        });

        // Page 4: Advanced Trims 2
        pages.add(new BaseComponent[]{
            new TextComponent(ChatColor.AQUA + "Bolt:" + ChatColor.BLACK + " Blink strike a target.\n" +
                ChatColor.DARK_AQUA + "Flow:" + ChatColor.BLACK + " Pull enemies towards you.\n" +
                ChatColor.GRAY + "Wayfinder:" + ChatColor.BLACK + " Burst of speed.\n" +
                ChatColor.AQUA + "Raiser:" + ChatColor.BLACK + " Launch target up.\n" +
                ChatColor.DARK_GREEN + "Shaper:" + ChatColor.BLACK + " Invisibility & Resistance.\n" +
                ChatColor.WHITE + "Host:" + ChatColor.BLACK + " Trap enemy in webs.")
        });

        // Pages are set through the spigot() meta, which accepts the component arrays built above.
        meta.spigot().setPages(pages);
        book.setItemMeta(meta);
        // addItem places the book in the first free slot. Its return value, listing items that did
        // not fit, is not checked.
        p.getInventory().addItem(book);
    }

    private void negateFallDamage(Player p) {
        // Each call schedules its own removal after 200 ticks (10 seconds). When two calls
        // overlap, the earlier task removes the flag for both.
        noFallDamagePlayers.add(p.getUniqueId());
        new BukkitRunnable() {
            @Override
            public void run() {
                noFallDamagePlayers.remove(p.getUniqueId());
            }
        }.runTaskLater(this, 200L);
    }

    private String getFullSetTrim(Player p) {
        String firstTrim = null;
        ItemStack[] armor = p.getInventory().getArmorContents();
        // getArmorContents gives the four armor slots. Any empty slot, whether null or AIR, rules
        // out a set bonus.
        if (Arrays.stream(armor).anyMatch(item -> item == null || item.getType() == Material.AIR)) {
            return null;
        }
        // Every piece must carry a trim with the same pattern. Only the pattern is compared, so
        // trim materials and armor materials can differ.
        for (ItemStack piece : armor) {
            String currentTrim = getTrimType(piece);
            if (currentTrim == null) return null;
            if (firstTrim == null) {
                firstTrim = currentTrim;
            } else if (!firstTrim.equals(currentTrim)) {
                return null;
            }
        }
        return firstTrim;
    }

    private String getTrimType(ItemStack item) {
        // Items without meta, or whose meta is not ArmorMeta, count as untrimmed.
        if (item == null || !item.hasItemMeta() || !(item.getItemMeta() instanceof ArmorMeta)) return null;
        ArmorMeta armorMeta = (ArmorMeta) item.getItemMeta();
        if (armorMeta.hasTrim()) {
            NamespacedKey nsKey = Registry.TRIM_PATTERN.getKey(armorMeta.getTrim().getPattern());
            // getKey returns the path without its namespace, in lowercase, for example "wild".
            // Patterns from different namespaces with the same path would compare equal.
            if (nsKey != null) return nsKey.getKey().toLowerCase();
        }
        return null;
    }

    private String capitalize(String str) {
        // Null and empty strings come back unchanged. Otherwise only the first character is
        // upper-cased, for example "wayfinder" becomes "Wayfinder".
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("bizarre")) {
            if (args.length == 1) {
                // "help" has no branch of its own in onCommand and reaches showHelp through the
                // else. Suggestions are returned whole, not filtered by what has been typed.
                return Arrays.asList("setdelay", "book", "help");
            }
            if (args.length == 2 && args[0].equalsIgnoreCase("setdelay")) {
                // The suggested values all fall inside the accepted 100 to 1000 range.
                return Arrays.asList("100", "250", "500", "750", "1000");
            }
        }
        return Collections.emptyList();
    }
}
