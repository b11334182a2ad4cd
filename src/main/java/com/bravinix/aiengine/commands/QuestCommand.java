/*
 * Handles /quest for players: "/quest generate" with an optional difficulty reads the biome under
 * the player, asks AIManager for a quest text and sends it to the player once the future finishes.
 * The player first gets a "Generating" notice because the reply arrives later, from AIManager's
 * background task. Any other first argument does nothing, and every path returns true.
 */
package com.bravinix.aiengine.commands;

import com.bravinix.aiengine.AIEngine;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Quest generation commands
 */
public class QuestCommand implements CommandExecutor {
    
    private final AIEngine plugin;
    
    public QuestCommand(AIEngine plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            player.sendMessage("§6§l[Quest Commands]");
            player.sendMessage("§e/quest generate §7- Generate AI quest");
            player.sendMessage("§e/quest generate <difficulty> §7- Generate specific difficulty");
            return true;
        }
        
        // Subcommands other than generate are ignored with no message.
        if (args[0].equalsIgnoreCase("generate")) {
            // The difficulty is passed through unchecked; when omitted it defaults to "medium".
            String difficulty = args.length > 1 ? args[1] : "medium";
            // The biome's enum constant name is used as the biome text in the prompt.
            String biome = player.getLocation().getBlock().getBiome().name();
            
            player.sendMessage("§6Generating quest...");
            // generateQuest turns failures into a fallback quest, so this callback still gets
            // text; it runs on whichever thread completes the future.
            plugin.getAiManager().generateQuest(player, difficulty, biome).thenAccept(quest -> {
                player.sendMessage("§6§l[New Quest]");
                player.sendMessage("§f" + quest);
            });
        }
        
        return true;
    }
}
