/*
 * Handles right-clicks on villagers that the NPC manager maps to an NPC record. The interaction is
 * cancelled, and on the main-hand event only, the player is prompted and a conversation with that
 * NPC is started.
 */
package com.bravinix.aiengine.listeners;

import com.bravinix.aiengine.AIEngine;
import com.bravinix.aiengine.npc.NPCData;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class NPCInteractListener implements Listener {
    private final AIEngine plugin;

    public NPCInteractListener(AIEngine plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onNPCInteract(PlayerInteractEntityEvent event) {
        Entity entity = event.getRightClicked();

        if (!(entity instanceof Villager)) {
            return;
        }

        // Looks up the NPC by entity UUID; a villager with no NPC record gets null here and keeps
        // its normal behaviour.
        NPCData npcData = plugin.getNpcManager().getNPCByEntity(entity.getUniqueId());

        if (npcData == null) {
            return;
        }

        // Cancelling comes before the hand check, so the off-hand event is suppressed too, not
        // merely ignored.
        event.setCancelled(true);
        // Each hand fires its own event; only the main hand's starts the conversation.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Player player = event.getPlayer();

        // The section-sign codes are Minecraft colour codes: gold for the NPC name, white for the
        // text.
        player.sendMessage("§6[" + npcData.getCustomName() + "]§f Type your message in chat (or type 'cancel' to exit)");

        plugin.getConversationManager().startConversation(player, npcData);
    }
}
