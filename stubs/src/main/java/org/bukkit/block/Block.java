// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.block;

public class Block {
    private final Biome biome;

    /**
     * The biome is fixed here, where Bukkit's Block reports the biome its world holds at that
     * position.
     */
    public Block(Biome biome) {
        this.biome = biome;
    }

    public Biome getBiome() {
        return biome;
    }
}
