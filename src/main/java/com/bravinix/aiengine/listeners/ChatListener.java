/*
 * Sees every chat line, runs it through moderation, and diverts lines from players in an NPC
 * conversation to ConversationManager instead of public chat.
 */
package com.bravinix.aiengine.listeners;

import com.bravinix.aiengine.AIEngine;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    private final AIEngine plugin;

    public ChatListener(AIEngine plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Every message is moderated, including those addressed to an NPC.
        plugin.getModerationManager().checkMessage(player, event.getMessage());

        // A message to an NPC is kept out of public chat.
        if (plugin.getConversationManager().isInConversation(player)) {
            // Cancelling before the handoff keeps the line out of chat even if handling it throws.
            event.setCancelled(true);
            plugin.getConversationManager().handleMessage(player, event.getMessage());
        }
    }
}
