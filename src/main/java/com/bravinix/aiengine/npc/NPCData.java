/*
 * Holds one spawned AI NPC: its own ID, its name, its personality and its spawn location, plus the
 * UUID of the entity spawned for it.
 */
package com.bravinix.aiengine.npc;

import java.util.UUID;

import org.bukkit.Location;

public class NPCData {
    private final UUID npcId;
    private final String customName;
    private final NPCPersonality personality;
    private final Location location;
    /**
     * This is the only mutable field. It stays null until setEntityUUID runs, which spawnNPC does
     * right after spawning.
     */
    private UUID entityUUID;
    
    public NPCData(UUID npcId, String customName, NPCPersonality personality, Location location) {
        this.npcId = npcId;
        this.customName = customName;
        this.personality = personality;
        this.location = location;
    }
    
    public UUID getNpcId() {
        return npcId;
    }
    
    public String getCustomName() {
        return customName;
    }
    
    public NPCPersonality getPersonality() {
        return personality;
    }
    
    public Location getLocation() {
        return location;
    }
    
    public UUID getEntityUUID() {
        return entityUUID;
    }
    
    public void setEntityUUID(UUID entityUUID) {
        this.entityUUID = entityUUID;
    }
}
