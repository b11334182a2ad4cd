// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired off the main thread, on the thread that read the chat line. */
public class AsyncPlayerChatEvent {
    private final Player player;
    private final String message;
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Read-only here; Bukkit's event also lets listeners change the message and its format.
     */
    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
