/*
 * Sends chat messages to the plugin's AI moderation check when moderation is enabled in config,
 * and counts flags per player. Each flag warns the player, and a third flag kicks them and resets
 * their count. clearWarnings lets callers reset a count too.
 */
package com.bravinix.aiengine.moderation;

import com.bravinix.aiengine.AIEngine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class ModerationManager {
    private final AIEngine plugin;
    /**
     * Flag counts keyed by player UUID. It is a concurrent map because flags may be counted from
     * more than one thread.
     */
    private final Map<UUID, Integer> warnings = new ConcurrentHashMap<>();
    private final boolean enabled;
    
    public ModerationManager(AIEngine plugin) {
        this.plugin = plugin;
        // Read once at construction, and defaults to true when the key is absent.
        this.enabled = plugin.getConfig().getBoolean("moderation.enabled", true);
    }
    
    public void checkMessage(Player player, String message) {
        if (!enabled) return;
        
        plugin.getAiManager().moderateMessage(message).thenAccept(flagged -> {
            if (flagged) {
                handleUnsafeMessage(player, message);
            }
        });
    }
    
    private void handleUnsafeMessage(Player player, String message) {
        UUID playerId = player.getUniqueId();
        // The count is captured here so the scheduled task sees this flag's count, not a later
        // one. merge adds atomically, as flags arrive on several threads.
        int playerWarnings = warnings.merge(playerId, 1, Integer::sum);
        
        // Bukkit runs runTask work on the main server thread, so messaging and kicking happen
        // there. Example: the second and third flags raise the count to 2 and then 3, so only the
        // third kicks the player and removes the entry.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            player.sendMessage("§c§l[WARNING] §cYour message was flagged as inappropriate.");
            
            if (playerWarnings >= 3) {
                player.kickPlayer("§cYou have been kicked for repeated inappropriate behavior.");
                warnings.remove(playerId);
                plugin.getLogger().warning("Player " + player.getName() + " kicked for moderation violations");
            }
        });
        
        plugin.getLogger().warning("Flagged message from " + player.getName() + ": " + message);
    }
    
    public void clearWarnings(UUID playerId) {
        warnings.remove(playerId);
    }
}
