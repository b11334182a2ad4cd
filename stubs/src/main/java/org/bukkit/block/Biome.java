// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.block;

public enum Biome {
    /**
     * Only four biomes, where Bukkit has many more.
     */
    PLAINS, FOREST, DESERT, TAIGA
}
