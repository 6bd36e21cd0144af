// Stand-in for the Paper server API: an entity in a world. Velocity is kept as set; the stand-in has no physics.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uuid;
    private final EntityType type;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean removed;

    public Entity(Location location, EntityType type) {
        this(location, type, UUID.randomUUID());
    }

    protected Entity(Location location, EntityType type, UUID uuid) {
        this.location = location.clone();
        this.type = type;
        this.uuid = uuid;
        location.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location l) {
        location = l.clone();
        return true;
    }

    /** Yaw 0 faces south, 90 west, 180 north, 270 east. */
    public BlockFace getFacing() {
        return BlockFace.values()[(Math.round(location.getYaw() / 90) + 2) & 3];
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector v) {
        velocity = v.clone();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        // One value per key, so a second plug-in's value replaces the first; Bukkit keeps one per
        // key and plug-in.
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void remove() {
        removed = true;
        getWorld().getEntities().remove(this);
    }

    public boolean isDead() {
        return removed;
    }

    @Override
    public String toString() {
        return type + " at " + location + " velocity " + velocity + (fireTicks > 0 ? " burning " + fireTicks : "");
    }
}
