// Stand-in for the Paper server API: an entity with health and potion effects that can look at others.
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;

    public LivingEntity(Location location, EntityType type) {
        super(location, type);
    }

    protected LivingEntity(Location location, EntityType type, UUID uuid) {
        super(location, type, uuid);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getType().getHeight() * 0.9, 0);
    }

    /** The first other entity whose box (a block wide, as tall as the entity) the look ray enters within range. */
    public Entity getTargetEntity(int range) {
        Location eye = getEyeLocation();
        for (double travelled = 0; travelled <= range; travelled += 0.1) {
            Location point = eye.clone().add(eye.getDirection().multiply(travelled));
            for (Entity e : getWorld().getEntities()) {
                Location at = e.getLocation();
                if (e != this && Math.abs(point.getX() - at.getX()) <= 0.5 && Math.abs(point.getZ() - at.getZ()) <= 0.5
                        && point.getY() >= at.getY() && point.getY() <= at.getY() + e.getType().getHeight()) return e;
            }
        }
        return null;
    }

    public double getHealth() {
        return health;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public void damage(double amount, Entity source) {
        // The source is ignored; Bukkit credits the damage to it.
        damage(amount);
    }

    @Override
    public boolean isDead() {
        return health <= 0 || super.isDead();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of that type, even a stronger one, which Bukkit would keep.
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    @Override
    public String toString() {
        return super.toString() + " health " + health + " effects " + effects.values();
    }
}
