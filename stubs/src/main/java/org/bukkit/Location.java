// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;

    /**
     * Unlike Bukkit's Location, which also takes x, y and z, this stub holds only a world.
     */
    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock() {
        return new Block(world.getBiome());
    }
}
