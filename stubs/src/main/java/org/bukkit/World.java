// Stand-in for the Paper server API: a flat world with its blocks and entities; sounds and particles are a client's, and
// are dropped.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final Map<List<Integer>, Material> blocks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    /** The blocks set so far, keyed by their x, y and z. */
    public Map<List<Integer>, Material> getBlocks() {
        return blocks;
    }

    /** The live list of the world's entities, in the order they came. */
    public List<Entity> getEntities() {
        return entities;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getHighestBlockAt(Location l) {
        int x = (int) Math.floor(l.getX()), y = 319, z = (int) Math.floor(l.getZ());
        while (y > -64 && getBlockAt(x, y, z).getType().isAir()) y--;
        return getBlockAt(x, y, z);
    }

    /** Steps along the ray a twentieth of a block at a time; the first block that is not air is the hit. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        Location point = start.clone();
        Vector step = direction.clone().normalize().multiply(0.05);
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.05, point.add(step)) {
            if (!point.getBlock().getType().isAir()) return new RayTraceResult(point.getBlock());
        }
        return null;
    }

    public Entity spawnEntity(Location l, EntityType type) {
        if (type == EntityType.TNT) return new TNTPrimed(l);
        return type.isAlive() ? new LivingEntity(l, type) : new Entity(l, type);
    }

    public Collection<Entity> getNearbyEntities(Location c, double x, double y, double z, Predicate<Entity> filter) {
        // A null filter throws here; Bukkit reads null as all entities.
        return entities.stream().filter(e -> Math.abs(e.getLocation().getX() - c.getX()) <= x
                && Math.abs(e.getLocation().getY() - c.getY()) <= y
                && Math.abs(e.getLocation().getZ() - c.getZ()) <= z && filter.test(e)).toList();
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location l, int count, Object... shape) {
    }
}
