// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.command;

/** A command that plugin.yml declares; its executor is set by the plugin. */
public class Command {
    private final String name;
    private CommandExecutor executor;

    public Command(String name) {
        this.name = name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String[] args) {
        // The result of onCommand is ignored, where Bukkit sends the command's usage message on
        // false.
        executor.onCommand(sender, this, name, args);
    }
}
