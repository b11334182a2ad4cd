// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.scheduler;

import java.util.concurrent.Executor;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Executor mainThread;

    public BukkitScheduler(Executor mainThread) {
        this.mainThread = mainThread;
    }

    /** Runs the task on the server's main thread. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        // Ignores the plugin and returns no task, unlike Bukkit.
        mainThread.execute(task);
    }
}
