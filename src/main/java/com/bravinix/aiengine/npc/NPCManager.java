/*
 * Spawns frozen, invulnerable villagers as AI NPCs and tracks them by a generated NPC ID. Each
 * record keeps the villager's UUID, which removal and lookup match against entities in the world.
 * getAllNPCs hands out the live HashMap itself.
 */
package com.bravinix.aiengine.npc;

import com.bravinix.aiengine.AIEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class NPCManager {
    private final AIEngine plugin;
    private final Map<UUID, NPCData> npcs = new HashMap<>();
    
    public NPCManager(AIEngine plugin) {
        this.plugin = plugin;
    }
    
    public NPCData spawnNPC(Location location, String name, NPCPersonality personality) {
        Villager villager = (Villager) location.getWorld().spawnEntity(location, EntityType.VILLAGER);
        villager.setCustomName("§6[AI] §f" + name);
        villager.setCustomNameVisible(true);
        villager.setAI(false);
        villager.setInvulnerable(true);
        villager.setSilent(true);
        villager.setProfession(Villager.Profession.NITWIT);
        
        // The NPC ID is random and separate from the villager's UUID. The stored location is the
        // requested spawn point, and removal later searches its world.
        NPCData npc = new NPCData(UUID.randomUUID(), name, personality, location);
        npc.setEntityUUID(villager.getUniqueId());
        npcs.put(npc.getNpcId(), npc);
        
        return npc;
    }
    
    public void removeNPC(UUID npcId) {
        NPCData npc = npcs.get(npcId);
        if (npc != null) {
            // Scans every entity in that world for the stored UUID. If the villager is already
            // gone, nothing is removed, but the record still is.
            npc.getLocation().getWorld().getEntities().stream()
                    .filter(entity -> entity.getUniqueId().equals(npc.getEntityUUID()))
                    .forEach(Entity::remove);
            npcs.remove(npcId);
        }
    }
    
    /**
     * Linear search over all NPCs. entityUUID must not be null, and null is returned when no NPC
     * matches.
     */
    public NPCData getNPCByEntity(UUID entityUUID) {
        return npcs.values().stream()
                .filter(npc -> entityUUID.equals(npc.getEntityUUID()))
                .findFirst()
                .orElse(null);
    }
    
    public Map<UUID, NPCData> getAllNPCs() {
        return npcs;
    }
    
    public void removeAllNPCs() {
        npcs.values().forEach(npc -> {
            npc.getLocation().getWorld().getEntities().stream()
                    .filter(entity -> entity.getUniqueId().equals(npc.getEntityUUID()))
                    .forEach(Entity::remove);
        });
        npcs.clear();
    }
}
