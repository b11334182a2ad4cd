// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** A new player: full health, level 0. Operators hold every permission, others none. */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private volatile boolean online = true;

    public Player(Location location, String name, boolean op) {
        super(location);
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public double getHealth() {
        return 20.0;
    }

    public int getLevel() {
        return 0;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    /** Every message is kept and printed on its own line, colour codes left out. */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message.replaceAll("§.", ""));
    }

    public List<String> getMessages() {
        return messages;
    }

    public void kickPlayer(String message) {
        // No kick or quit event reaches listeners here, unlike Bukkit.
        online = false;
        remove();
        System.out.println("[Server] " + name + " was kicked: " + message.replaceAll("§.", ""));
    }

    public boolean isOnline() {
        return online;
    }
}
