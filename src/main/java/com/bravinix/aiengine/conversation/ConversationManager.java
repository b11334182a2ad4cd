/*
 * Keeps, per player UUID, the NPC that player is talking to, and turns each chat line of such a
 * player into an AI request whose reply is shown and remembered. startConversation opens the
 * session, isInConversation lets the chat listener decide whether to divert a line, and
 * handleMessage either closes the session or sends the line to AIManager with the stored history.
 */
package com.bravinix.aiengine.conversation;

import com.bravinix.aiengine.AIEngine;
import com.bravinix.aiengine.npc.NPCData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Tracks which NPC each player is talking to and hands their chat to the AI.
 */
public class ConversationManager {
    private final AIEngine plugin;
    /**
     * Concurrent because the chat listener reads and removes entries on the asynchronous chat
     * thread.
     */
    private final Map<UUID, NPCData> conversations = new ConcurrentHashMap<>();
    /**
     * Read once here, so a config reload does not switch memory on or off for this manager.
     */
    private final boolean memoryEnabled;
    
    public ConversationManager(AIEngine plugin) {
        this.plugin = plugin;
        this.memoryEnabled = plugin.getConfig().getBoolean("memory.enabled", true);
    }
    
    /**
     * Replaces any conversation the player already had.
     */
    public void startConversation(Player player, NPCData npcData) {
        conversations.put(player.getUniqueId(), npcData);
    }
    
    public boolean isInConversation(Player player) {
        return conversations.containsKey(player.getUniqueId());
    }
    
    /**
     * 'cancel' ends the conversation; any other message is answered by the NPC. The reply arrives
     * asynchronously and is sent, and stored in memory, on the main server thread.
     */
    public void handleMessage(Player player, String message) {
        NPCData npc = conversations.get(player.getUniqueId());
        if (npc == null) return;
        
        // Compared case-insensitively, so 'Cancel' also ends the session.
        if (message.equalsIgnoreCase("cancel")) {
            conversations.remove(player.getUniqueId());
            player.sendMessage("§6[" + npc.getCustomName() + "]§7 Conversation ended.");
            return;
        }
        
        // A copy, so the AI request does not see exchanges stored while it runs.
        List<String> history = memoryEnabled
                ? new ArrayList<>(plugin.getMemoryManager().getConversationHistory(player.getUniqueId(), npc.getNpcId()))
                : null;
        
        plugin.getAiManager().askAI(message, npc.getPersonality(), player, history).thenAccept(reply ->
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    player.sendMessage("§6[" + npc.getCustomName() + "]§f " + reply);
                    if (memoryEnabled) {
                        plugin.getMemoryManager().addConversation(player.getUniqueId(), npc.getNpcId(), message, reply);
                    }
                }));
    }
}
