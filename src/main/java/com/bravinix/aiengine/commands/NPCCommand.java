/*
 * Handles the /npc command for players: it dispatches subcommands to spawn an NPC with a chosen
 * personality at the player's position, list active NPCs, show the available personality types,
 * and remove one or all NPCs. Spawn, remove and removeall check aiengine.admin before doing
 * anything. NPC state lives in the plugin's NPC manager; this class only reads its map of NPCs and
 * calls spawn and remove on it. Every branch returns true, so Bukkit's registered usage text is
 * never shown.
 */
package com.bravinix.aiengine.commands;

import com.bravinix.aiengine.AIEngine;
import com.bravinix.aiengine.npc.NPCData;
import com.bravinix.aiengine.npc.NPCPersonality;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * NPC management commands
 */
public class NPCCommand implements CommandExecutor {
    
    private final AIEngine plugin;
    
    public NPCCommand(AIEngine plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console senders are refused because spawning uses the sender's location.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command");
            return true;
        }
        
        Player player = (Player) sender;
        
        // With no subcommand only the usage list is shown.
        if (args.length == 0) {
            player.sendMessage("§6§l[NPC Commands]");
            player.sendMessage("§e/npc spawn <type> <name> §7- Spawn AI NPC");
            player.sendMessage("§e/npc list §7- List all NPCs");
            player.sendMessage("§e/npc types §7- Show NPC types");
            player.sendMessage("§e/npc remove <name> §7- Remove NPC");
            player.sendMessage("§e/npc removeall §7- Remove all NPCs");
            return true;
        }
        
        // Subcommand names are matched case-insensitively.
        switch (args[0].toLowerCase()) {
            case "spawn":
                // Spawn, remove and removeall need aiengine.admin. List and types are open to
                // every player.
                if (!player.hasPermission("aiengine.admin")) {
                    player.sendMessage("§cNo permission");
                    return true;
                }
                // For "/npc spawn guard Bob" args is [spawn, guard, Bob]; the name is one word and
                // any further arguments are ignored.
                if (args.length < 3) {
                    player.sendMessage("§cUsage: /npc spawn <type> <name>");
                    return true;
                }
                handleSpawn(player, args[1], args[2]);
                break;
                
            case "list":
                handleList(player);
                break;
                
            case "types":
                handleTypes(player);
                break;
                
            case "remove":
                if (!player.hasPermission("aiengine.admin")) {
                    player.sendMessage("§cNo permission");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /npc remove <name>");
                    return true;
                }
                handleRemove(player, args[1]);
                break;
                
            case "removeall":
                if (!player.hasPermission("aiengine.admin")) {
                    player.sendMessage("§cNo permission");
                    return true;
                }
                // Removes every NPC in one call with no confirmation step.
                plugin.getNpcManager().removeAllNPCs();
                player.sendMessage("§aAll NPCs removed");
                break;
                
            default:
                player.sendMessage("§cUnknown subcommand. Use /npc");
                break;
        }
        
        return true;
    }
    
    /**
     * The type is matched against enum constant names after upper-casing, so lowercase input
     * works; an unknown name makes valueOf throw IllegalArgumentException, which is reported
     * instead of spawning.
     */
    private void handleSpawn(Player player, String typeStr, String name) {
        NPCPersonality personality;
        try {
            personality = NPCPersonality.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid NPC type. Use /npc types");
            return;
        }
        // The NPC appears at the player's current location; the name is not checked against
        // existing NPCs here.
        plugin.getNpcManager().spawnNPC(player.getLocation(), name, personality);
        player.sendMessage("§aSpawned AI NPC: §f" + name + " §7(" + personality.getName() + ")");
    }
    
    private void handleRemove(Player player, String name) {
        // Names are compared case-insensitively against each NPC's custom name; when several share
        // a name, only the first one the stream finds is removed per call.
        NPCData npc = plugin.getNpcManager().getAllNPCs().values().stream()
                .filter(n -> n.getCustomName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
        if (npc == null) {
            player.sendMessage("§cNo NPC named " + name + ". Use /npc list");
            return;
        }
        // Removal goes by the NPC's id, not its name, so the manager removes exactly the entry
        // found above.
        plugin.getNpcManager().removeNPC(npc.getNpcId());
        player.sendMessage("§aRemoved NPC: §f" + npc.getCustomName());
    }
    
    private void handleList(Player player) {
        // An empty map gets its own message instead of a header with nothing under it.
        if (plugin.getNpcManager().getAllNPCs().isEmpty()) {
            player.sendMessage("§cNo NPCs spawned");
            return;
        }
        
        player.sendMessage("§6§l[Active NPCs]");
        plugin.getNpcManager().getAllNPCs().values().forEach(npc -> {
            player.sendMessage("§e" + npc.getCustomName() + " §7- " + npc.getPersonality().getName());
        });
    }
    
    private void handleTypes(Player player) {
        player.sendMessage("§6§l[NPC Personality Types]");
        for (NPCPersonality type : NPCPersonality.values()) {
            // name() is the token spawn accepts; getName() is the display label shown beside it.
            player.sendMessage("§e" + type.name() + " §7- " + type.getName());
        }
    }
}
