/*
 * Keeps the plugin reference and defines no other state or methods.
 */
package com.bravinix.aiengine.quests;

import com.bravinix.aiengine.AIEngine;

public class QuestManager {
    private final AIEngine plugin;
    
    public QuestManager(AIEngine plugin) {
        this.plugin = plugin;
    }
}
