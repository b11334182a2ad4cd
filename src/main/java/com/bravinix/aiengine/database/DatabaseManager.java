/*
 * Writes each player-NPC exchange as one row of a conversations table, when database.mysql.enabled
 * is set. The constructor connects once; the connection field doubles as the on/off switch, so
 * isEnabled, saveConversation and close all key off whether it is null. Any failure while
 * connecting or creating the table is logged and leaves the field null, after which
 * saveConversation does nothing.
 */
package com.bravinix.aiengine.database;

import com.bravinix.aiengine.AIEngine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

/**
 * Optional MySQL/MariaDB store of conversation exchanges. The driver comes from the server.
 */
public class DatabaseManager {
    private final AIEngine plugin;
    /**
     * Null whenever disabled: never connected, failed to connect, or closed.
     */
    private Connection connection;
    
    public DatabaseManager(AIEngine plugin) {
        this.plugin = plugin;
        if (plugin.getConfig().getBoolean("database.mysql.enabled", false)) {
            connect();
        }
    }
    
    /**
     * A failed connection is logged and leaves the manager disabled.
     */
    private void connect() {
        // With no database settings the pieces default to host localhost, port 3306 and database
        // aiengine.
        String url = "jdbc:mysql://" + plugin.getConfig().getString("database.mysql.host", "localhost")
                + ":" + plugin.getConfig().getInt("database.mysql.port", 3306)
                + "/" + plugin.getConfig().getString("database.mysql.database", "aiengine");
        try {
            connection = DriverManager.getConnection(url,
                    plugin.getConfig().getString("database.mysql.username", "aiengine"),
                    plugin.getConfig().getString("database.mysql.password", "aiengine"));
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS lets every start run this against an existing table without error;
                // id and created_at are filled in by the database.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS conversations ("
                        + "id INT AUTO_INCREMENT PRIMARY KEY, "
                        + "player_uuid CHAR(36) NOT NULL, "
                        + "npc_uuid CHAR(36) NOT NULL, "
                        + "player_message TEXT NOT NULL, "
                        + "npc_response TEXT NOT NULL, "
                        + "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
            }
            plugin.getLogger().info("Connected to MySQL at " + url);
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL connection failed, database disabled: " + e.getMessage());
            // Also closes a connection that opened but whose table creation failed, so isEnabled
            // reports false.
            close();
        }
    }
    
    public boolean isEnabled() {
        return connection != null;
    }
    
    /**
     * Inserts one exchange. Does nothing while disabled.
     */
    public void saveConversation(UUID playerUUID, UUID npcUUID, String playerMessage, String npcResponse) {
        if (!isEnabled()) return;
        
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO conversations (player_uuid, npc_uuid, player_message, npc_response) VALUES (?, ?, ?, ?)")) {
            statement.setString(1, playerUUID.toString());
            statement.setString(2, npcUUID.toString());
            statement.setString(3, playerMessage);
            statement.setString(4, npcResponse);
            // Errors are logged and swallowed, so a failed insert never reaches the caller.
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not save conversation: " + e.getMessage());
        }
    }
    
    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                plugin.getLogger().warning("Could not close MySQL connection: " + e.getMessage());
            }
            // Cleared even when close throws, so the manager counts as disabled afterwards and a
            // second close does nothing.
            connection = null;
        }
    }
}
