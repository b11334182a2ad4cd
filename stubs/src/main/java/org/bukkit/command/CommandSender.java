// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
