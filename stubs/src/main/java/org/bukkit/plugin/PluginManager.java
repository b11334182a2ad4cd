// Stand-in for the game server's API (not the real server): only what the plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method) { }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** Each public @EventHandler method with one parameter receives the events of that type. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Public methods only; Bukkit also takes non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // One failing handler stops the rest and reaches the caller, where Bukkit logs
                    // the error and goes on.
                    throw new IllegalStateException("Could not pass event " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }
}
