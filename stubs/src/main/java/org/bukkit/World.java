// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Biome;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class World {
    private final String name;
    private final Biome biome;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name, Biome biome) {
        this.name = name;
        this.biome = biome;
    }

    public String getName() {
        return name;
    }

    /**
     * One biome for the whole world, where Bukkit's World reads the biome at given block
     * coordinates.
     */
    public Biome getBiome() {
        return biome;
    }

    /** The live list: entities add themselves on spawn and leave it on remove. */
    public List<Entity> getEntities() {
        return entities;
    }

    /** Villagers are the only type this stand-in spawns. */
    public Entity spawnEntity(Location location, EntityType type) {
        Villager villager = new Villager(location);
        entities.add(villager);
        return villager;
    }
}
