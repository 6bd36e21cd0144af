// Stand-in for the Paper server API: entity kinds, with whether they live and how tall they are.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true, 1.8), ZOMBIE(true, 1.95), TNT(false, 0.98), WIND_CHARGE(false, 0.3125);

    private final boolean alive;
    private final double height;

    EntityType(boolean alive, double height) {
        this.alive = alive;
        this.height = height;
    }

    public boolean isAlive() {
        return alive;
    }

    public double getHeight() {
        return height;
    }
}
