/*
 * Handles the /ai command for players only: with no arguments it lists the subcommands, help
 * prints command usage for the other commands, reload re-reads the config file for holders of
 * aiengine.admin, and stats reports NPC count, configured model, memory flag and database state.
 * It returns true in every branch, so Bukkit never prints the command's registered usage text.
 */
package com.bravinix.aiengine.commands;

import com.bravinix.aiengine.AIEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * AI management commands
 */
public class AICommand implements CommandExecutor {
    
    private final AIEngine plugin;
    
    public AICommand(AIEngine plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command blocks are rejected because the replies and permission checks assume
        // a player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            player.sendMessage("§6§l[AI Engine]§r §7Commands:");
            player.sendMessage("§e/ai help §7- Show help");
            player.sendMessage("§e/ai reload §7- Reload config");
            player.sendMessage("§e/ai stats §7- Show AI stats");
            return true;
        }
        
        // Subcommands are matched case-insensitively, so "/ai STATS" works too.
        switch (args[0].toLowerCase()) {
            case "help":
                player.sendMessage("§6§l[AI Engine Help]");
                player.sendMessage("§e/npc spawn <type> <name> §7- Spawn AI NPC");
                player.sendMessage("§e/npc list §7- List all NPCs");
                player.sendMessage("§e/npc remove <name> §7- Remove NPC");
                player.sendMessage("§e/quest generate §7- Generate random quest");
                player.sendMessage("§7Right-click NPCs to talk!");
                break;
                
            // Only reload is permission-gated; help and stats are open to any player.
            case "reload":
                if (!player.hasPermission("aiengine.admin")) {
                    player.sendMessage("§cNo permission");
                    return true;
                }
                // This reloads the plugin's config object; AIManager keeps the values it read at
                // construction.
                plugin.reloadConfig();
                player.sendMessage("§aConfig reloaded");
                break;
                
            case "stats":
                player.sendMessage("§6§l[AI Engine Stats]");
                player.sendMessage("§eActive NPCs: §f" + plugin.getNpcManager().getAllNPCs().size());
                // Shows the model currently in config, which after a reload can differ from the
                // one an existing AIManager still sends.
                player.sendMessage("§eAI Model: §f" + plugin.getConfig().getString("ai.model"));
                player.sendMessage("§eMemory Enabled: §f" + plugin.getConfig().getBoolean("memory.enabled"));
                player.sendMessage("§eDatabase: §f" + (plugin.getDatabaseManager().isEnabled() ? "Connected" : "Disabled"));
                break;
                
            default:
                player.sendMessage("§cUnknown subcommand. Use /ai help");
                break;
        }
        
        return true;
    }
}
