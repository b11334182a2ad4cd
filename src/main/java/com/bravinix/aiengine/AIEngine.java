/*
 * Boots the plugin: onEnable writes the default config, builds one instance of each manager, then
 * attaches the three command executors and two event listeners, which reach the managers through
 * the getters below. The managers are built before any executor or listener is registered, so a
 * command or event handled after onEnable returns finds every getter returning a set field.
 * onDisable closes the database connection, the only resource released on shutdown.
 */
package com.bravinix.aiengine;

import com.bravinix.aiengine.ai.AIManager;
import com.bravinix.aiengine.commands.AICommand;
import com.bravinix.aiengine.commands.NPCCommand;
import com.bravinix.aiengine.commands.QuestCommand;
import com.bravinix.aiengine.conversation.ConversationManager;
import com.bravinix.aiengine.database.DatabaseManager;
import com.bravinix.aiengine.listeners.ChatListener;
import com.bravinix.aiengine.listeners.NPCInteractListener;
import com.bravinix.aiengine.memory.MemoryManager;
import com.bravinix.aiengine.moderation.ModerationManager;
import com.bravinix.aiengine.npc.NPCManager;
import com.bravinix.aiengine.quests.QuestManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point: creates the managers, then registers the commands and listeners that use
 * them.
 */
public class AIEngine extends JavaPlugin {
    
    private DatabaseManager databaseManager;
    private AIManager aiManager;
    private NPCManager npcManager;
    private MemoryManager memoryManager;
    private ModerationManager moderationManager;
    private QuestManager questManager;
    private ConversationManager conversationManager;
    
    @Override
    public void onEnable() {
        // Runs first so the config file exists on disk before any manager reads its settings in
        // its constructor.
        saveDefaultConfig();
        
        databaseManager = new DatabaseManager(this);
        aiManager = new AIManager(this);
        npcManager = new NPCManager(this);
        memoryManager = new MemoryManager(this);
        moderationManager = new ModerationManager(this);
        questManager = new QuestManager(this);
        conversationManager = new ConversationManager(this);
        
        getCommand("ai").setExecutor(new AICommand(this));
        getCommand("npc").setExecutor(new NPCCommand(this));
        getCommand("quest").setExecutor(new QuestCommand(this));
        
        getServer().getPluginManager().registerEvents(new NPCInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        
        getLogger().info("AIEngine enabled");
    }
    
    @Override
    public void onDisable() {
        // Null when onEnable never got as far as creating it, for example because
        // saveDefaultConfig threw; close itself does nothing on an already closed manager.
        if (databaseManager != null) {
            databaseManager.close();
        }
    }
    
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
    
    public AIManager getAiManager() {
        return aiManager;
    }
    
    public NPCManager getNpcManager() {
        return npcManager;
    }
    
    public MemoryManager getMemoryManager() {
        return memoryManager;
    }
    
    public ModerationManager getModerationManager() {
        return moderationManager;
    }
    
    public ConversationManager getConversationManager() {
        return conversationManager;
    }
}
