/*
 * Sends chat-completion requests to a configured HTTP endpoint and turns the replies into text for
 * NPC dialogue, quest descriptions and chat moderation. Each public method builds a system prompt,
 * then runs callOpenAI inside CompletableFuture.supplyAsync so the network call stays off the
 * calling thread. callOpenAI posts a JSON body of a system message, up to ten history entries and
 * the current user message, and reads back the first choice's message content. Endpoint, model,
 * key, temperature and token limit are read once in the constructor, so a later config reload does
 * not reach an existing instance. Any exception inside a task is logged and replaced by a fixed
 * fallback value, so the futures complete with a usable result.
 */
package com.bravinix.aiengine.ai;

import com.bravinix.aiengine.AIEngine;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravinix.aiengine.npc.NPCPersonality;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * Manages AI language model integration
 */
public class AIManager {
    
    /**
     * Used only for reading config in the constructor and for logging failures.
     */
    private final AIEngine plugin;
    private final String apiKey;
    private final String apiUrl;
    private final String model;
    private final double temperature;
    private final int maxTokens;
    
    public AIManager(AIEngine plugin) {
        this.plugin = plugin;
        // Read with no default, unlike the other settings; whatever is stored is sent as the
        // bearer token on every request.
        this.apiKey = plugin.getConfig().getString("ai.api-key");
        this.apiUrl = plugin.getConfig().getString("ai.api-url", "https://api.openai.com/v1/chat/completions");
        this.model = plugin.getConfig().getString("ai.model", "gpt-4");
        // Temperature and max tokens are copied into each request body unchanged, e.g. the
        // defaults send 0.8 and 500.
        this.temperature = plugin.getConfig().getDouble("ai.temperature", 0.8);
        this.maxTokens = plugin.getConfig().getInt("ai.max-tokens", 500);
    }
    
    /**
     * Ask AI for a response
     */
    public CompletableFuture<String> askAI(String prompt, NPCPersonality personality, Player player, List<String> conversationHistory) {
        // With no executor given, supplyAsync runs on the common ForkJoinPool, so prompt building
        // and the HTTP call happen off the caller's thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String systemPrompt = buildSystemPrompt(personality, player);
                return callOpenAI(systemPrompt, prompt, conversationHistory);
            } catch (Exception e) {
                plugin.getLogger().severe("AI request failed: " + e.getMessage());
                // The fallback is phrased in character so the player sees an NPC line rather than
                // an error.
                return "I'm having trouble thinking right now. Try again later.";
            }
        });
    }
    
    /**
     * Build system prompt based on personality
     */
    private String buildSystemPrompt(NPCPersonality personality, Player player) {
        // Layout is identity, personality text, fixed behaviour rules, then an optional block of
        // live player facts.
        StringBuilder prompt = new StringBuilder();
        prompt.append("You are an AI NPC in Minecraft named ").append(personality.getName()).append(".\n");
        prompt.append("Your personality type is: ").append(personality.getType()).append("\n\n");
        prompt.append("Personality traits:\n").append(personality.getDescription()).append("\n\n");
        prompt.append("CRITICAL RULES:\n");
        prompt.append("1. Stay in character at all times\n");
        prompt.append("2. Use Minecraft terminology naturally\n");
        prompt.append("3. Keep responses under 100 words\n");
        prompt.append("4. Be immersive and engaging\n");
        prompt.append("5. Never break the fourth wall\n");
        prompt.append("6. Respond naturally to player questions\n");
        prompt.append("7. Remember you exist in a Minecraft world\n\n");
        
        // A null player skips the player block, leaving only personality and rules in the prompt.
        if (player != null) {
            prompt.append("Current player: ").append(player.getName()).append("\n");
            // Only the world name is sent, not coordinates.
            prompt.append("Player location: ").append(player.getLocation().getWorld().getName()).append("\n");
            // Health is a double, so a full-health player appears as "20.0/20".
            prompt.append("Player health: ").append(player.getHealth()).append("/20\n");
            prompt.append("Player level: ").append(player.getLevel()).append("\n");
        }
        
        return prompt.toString();
    }
    
    /**
     * Call OpenAI API
     */
    private String callOpenAI(String systemPrompt, String userMessage, List<String> conversationHistory) throws Exception {
        // A new connection is opened for each call; nothing is pooled or reused between requests.
        URL url = new URL(apiUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + apiKey);
        conn.setDoOutput(true);
        
        // Build messages array
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("model", model);
        requestBody.addProperty("temperature", temperature);
        requestBody.addProperty("max_tokens", maxTokens);
        
        // Order matters to the model: system instructions first, then past turns, then the message
        // being answered.
        JsonArray messages = new JsonArray();
        
        // System message
        JsonObject systemMsg = new JsonObject();
        systemMsg.addProperty("role", "system");
        systemMsg.addProperty("content", systemPrompt);
        messages.add(systemMsg);
        
        // Conversation history
        if (conversationHistory != null && !conversationHistory.isEmpty()) {
            // Only the last 10 history entries are sent. Roles alternate from the first one sent,
            // starting with user, so the list must be ordered user, assistant, user, and so on.
            // With 12 entries, indices 2 to 11 are sent and the oldest two are dropped.
            int start = Math.max(0, conversationHistory.size() - 10);
            for (int i = start; i < conversationHistory.size(); i++) {
                JsonObject histMsg = new JsonObject();
                histMsg.addProperty("role", (i - start) % 2 == 0 ? "user" : "assistant");
                histMsg.addProperty("content", conversationHistory.get(i));
                messages.add(histMsg);
            }
        }
        
        // Current user message
        JsonObject userMsg = new JsonObject();
        userMsg.addProperty("role", "user");
        userMsg.addProperty("content", userMessage);
        messages.add(userMsg);
        
        requestBody.add("messages", messages);
        
        // Send request
        try (OutputStream os = conn.getOutputStream()) {
            // The body is encoded as UTF-8 to match the Content-Type JSON the endpoint expects.
            byte[] input = requestBody.toString().getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }
        
        // Read response
        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            conn.disconnect();
            throw new Exception("OpenAI API returned code: " + responseCode);
        }
        
        // Lines are trimmed and joined with no separator; JSON strings cannot hold raw line
        // breaks, so breaks only fall between tokens and joining them keeps the document valid.
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            response.append(line.trim());
        }
        br.close();
        
        // Parse response
        JsonObject jsonResponse = JsonParser.parseString(response.toString()).getAsJsonObject();
        JsonArray choices = jsonResponse.getAsJsonArray("choices");
        JsonObject choice = choices.get(0).getAsJsonObject();
        JsonObject message = choice.getAsJsonObject("message");
        String content = message.get("content").getAsString();
        
        return content.trim();
    }
    
    /**
     * Generate dynamic quest using AI
     */
    public CompletableFuture<String> generateQuest(Player player, String questType, String biome) {
        // Quest generation uses a fixed system prompt and no personality, so NPC settings never
        // affect quest text.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String systemPrompt = "You are a Minecraft quest generator. Generate immersive, lore-rich quests that fit the player's level and biome. " +
                                    "Return ONLY the quest description in 2-3 sentences.";
                
                String userPrompt = buildQuestPrompt(player, questType, biome);
                // An empty history means the request carries only the system and user messages.
                List<String> emptyHistory = new ArrayList<>();
                
                return callOpenAI(systemPrompt, userPrompt, emptyHistory);
            } catch (Exception e) {
                plugin.getLogger().severe("Quest generation failed: " + e.getMessage());
                // On any failure the player still receives a fixed quest text instead of an error.
                return "Collect 10 diamonds from the depths.";
            }
        });
    }
    
    /**
     * questType is placed where the difficulty word goes, e.g. "medium" yields "Generate a medium
     * difficulty quest for a player in the PLAINS biome."
     */
    private String buildQuestPrompt(Player player, String questType, String biome) {
        StringBuilder prompt = new StringBuilder();
        prompt.append("Generate a ").append(questType).append(" difficulty quest for a player in the ").append(biome).append(" biome.\n");
        prompt.append("Player level: ").append(player.getLevel()).append("\n");
        prompt.append("Player name: ").append(player.getName()).append("\n");
        prompt.append("Make it immersive and Minecraft-appropriate.");
        return prompt.toString();
    }
    
    /**
     * AI-powered chat moderation
     */
    public CompletableFuture<Boolean> moderateMessage(String message) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                String systemPrompt = "You are a Minecraft chat moderator. Detect spam, toxicity, harassment, grief planning, or hack promotion. " +
                                    "Respond with ONLY 'SAFE' or 'UNSAFE'.";
                
                List<String> emptyHistory = new ArrayList<>();
                String response = callOpenAI(systemPrompt, "Analyze this message: " + message, emptyHistory);
                
                // Upper-casing first makes "unsafe" match too; a reply of "SAFE" does not contain
                // "UNSAFE", so it gives false.
                return response.toUpperCase().contains("UNSAFE");
            } catch (Exception e) {
                plugin.getLogger().severe("Moderation check failed: " + e.getMessage());
                // On failure the message is reported as not flagged, so a moderation outage lets
                // chat through.
                return false;
            }
        });
    }
}
