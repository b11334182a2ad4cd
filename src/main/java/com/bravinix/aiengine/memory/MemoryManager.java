/*
 * Keeps transcripts per player–NPC pair and key/value memory per NPC, all held in memory. Each
 * transcript is capped in length. Each new exchange is also saved through the database manager
 * when MySQL is enabled in the config. A transcript is a flat list that alternates player message
 * then NPC response, keyed by the two UUIDs joined with a colon.
 */
package com.bravinix.aiengine.memory;

import com.bravinix.aiengine.AIEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages conversation history and NPC memory
 */
public class MemoryManager {
    private final AIEngine plugin;
    private final Map<String, List<String>> conversationHistory; // Key: playerUUID:npcUUID
    private final Map<String, Map<String, Object>> npcMemory; // Key: npcUUID, Value: memory map
    /**
     * Maximum number of exchanges kept per transcript, so the list holds up to twice this many
     * strings; it defaults to 25.
     */
    private final int historyLimit;

    public MemoryManager(AIEngine plugin) {
        this.plugin = plugin;
        this.conversationHistory = new ConcurrentHashMap<>();
        this.npcMemory = new ConcurrentHashMap<>();
        this.historyLimit = plugin.getConfig().getInt("memory.history-limit", 25);
    }

    /**
     * Add a conversation exchange
     */
    public void addConversation(UUID playerUUID, UUID npcUUID, String playerMessage, String npcResponse) {
        String key = playerUUID.toString() + ":" + npcUUID.toString();

        List<String> history = conversationHistory.computeIfAbsent(key, k -> new ArrayList<>());

        history.add(playerMessage);
        history.add(npcResponse);

        // Trim history if too long
        if (history.size() > historyLimit * 2) {
            // With a limit of 25, a 52-entry list drops its oldest 2 entries, one exchange, to get
            // back to 50.
            int removeCount = history.size() - (historyLimit * 2);
            history.subList(0, removeCount).clear();
        }

        // Save to database
        if (plugin.getConfig().getBoolean("database.mysql.enabled", false)) {
            // Only the new exchange is saved here, whether or not older entries were trimmed.
            plugin.getDatabaseManager().saveConversation(playerUUID, npcUUID, playerMessage, npcResponse);
        }
    }

    /**
     * Get conversation history
     */
    public List<String> getConversationHistory(UUID playerUUID, UUID npcUUID) {
        String key = playerUUID.toString() + ":" + npcUUID.toString();
        // A known pair gets its stored list, so later additions show through it; an unknown pair
        // gets a new empty list that is not stored.
        return conversationHistory.getOrDefault(key, new ArrayList<>());
    }

    /**
     * Store NPC-specific memory
     */
    public void storeNPCMemory(UUID npcUUID, String key, Object value) {
        String npcKey = npcUUID.toString();
        // A later call with the same key replaces the earlier value.
        npcMemory.computeIfAbsent(npcKey, k -> new HashMap<>()).put(key, value);
    }

    /**
     * Retrieve NPC memory
     */
    public Object getNPCMemory(UUID npcUUID, String key) {
        String npcKey = npcUUID.toString();
        Map<String, Object> memory = npcMemory.get(npcKey);
        return memory != null ? memory.get(key) : null;
    }

    /**
     * Clear player conversation history
     */
    public void clearPlayerHistory(UUID playerUUID) {
        String playerPrefix = playerUUID.toString();
        // The player UUID is the first part of every key, so prefix matching removes that player's
        // transcripts with every NPC.
        conversationHistory.keySet().removeIf(key -> key.startsWith(playerPrefix));
    }

    /**
     * Clear NPC memory
     */
    public void clearNPCMemory(UUID npcUUID) {
        npcMemory.remove(npcUUID.toString());
    }

    /**
     * Clear all memory
     */
    public void clearAllMemory() {
        conversationHistory.clear();
        npcMemory.clear();
    }
}
