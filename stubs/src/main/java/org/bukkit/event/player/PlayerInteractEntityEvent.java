// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Holds clicked-entity details and a cancel flag; unlike Bukkit's, it extends no Event class.
 */
public class PlayerInteractEntityEvent {
    private final Player player;
    private final Entity clicked;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEntityEvent(Player player, Entity clicked, EquipmentSlot hand) {
        this.player = player;
        this.clicked = clicked;
        this.hand = hand;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getRightClicked() {
        return clicked;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
