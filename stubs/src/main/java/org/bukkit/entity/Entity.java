// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    /**
     * The location is fixed at construction, so entities never move, unlike Bukkit's current
     * position.
     */
    private final Location location;
    private String customName;

    public Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}
