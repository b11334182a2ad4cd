/*
 * Drives the whole plugin end to end: each test starts the Server class from the stubs with the
 * compiled classes, a temporary folder and one player, points ai.api-url at a local
 * ChatCompletionsServer, then feeds command, click and chat lines and checks what the player
 * receives. AI answers come back on another thread, so tests that need them poll with await; the
 * local AI server answers with the model name, 'heard:' and the last message, which is why replies
 * read 'gpt-4 heard: hello'. The database tests need a MySQL server on localhost with the default
 * aiengine settings.
 */
package com.bravinix.aiengine;

import static org.junit.jupiter.api.Assertions.*;

import com.bravinix.aiengine.memory.MemoryManager;
import com.bravinix.aiengine.npc.NPCPersonality;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import stubs.ai.ChatCompletionsServer;

/** The plugin as the stand-in server loads it, with the AI stand-in on loopback. */
class PluginTest {
    /**
     * A fresh folder per test, so a config.yml written by one test never feeds the next.
     */
    @TempDir
    Path dir;
    ChatCompletionsServer ai;
    Server server;
    Player player;
    AIEngine plugin;

    @BeforeEach
    void startAI() throws Exception {
        // Port 0 lets the system pick a free port; start reads the chosen one back through
        // getPort.
        ai = new ChatCompletionsServer(0);
    }

    @AfterEach
    void stop() {
        // Null when a test failed before starting a server; disabling runs onDisable, which closes
        // any database connection.
        if (server != null) server.disable();
        ai.stop();
    }

    void start(boolean op, String... settings) throws Exception {
        // The AI URL goes first because Server applies settings in order, so a test can override
        // it: aiFailureGivesFallbacks passes a second ai.api-url ending in /missing, and that
        // later value wins.
        List<String> all = new ArrayList<>(List.of("ai.api-url=http://127.0.0.1:" + ai.getPort() + "/v1/chat/completions"));
        all.addAll(List.of(settings));
        server = new Server(dir.toFile(), new File("target/classes"), "Steve", op, all.toArray(new String[0]));
        player = server.getPlayer();
        plugin = (AIEngine) server.getPlugin();
    }

    /** The messages the player gets for this line. */
    List<String> send(String line) {
        // Only output produced before server.line returns is captured; replies that arrive later
        // on another thread need await.
        int before = player.getMessages().size();
        server.line(line);
        return player.getMessages().subList(before, player.getMessages().size());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times 50 ms, about ten seconds, then checks once more so a condition
        // that turns true during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    UUID onlyNpcId() {
        // Assumes exactly one NPC exists; with none, next() throws NoSuchElementException.
        return plugin.getNpcManager().getAllNPCs().keySet().iterator().next();
    }

    long villagers() {
        return server.getWorld().getEntities().stream().filter(e -> e instanceof Villager).count();
    }

    @Test
    void startWritesConfigAndRegistersCommands() throws Exception {
        // No settings are passed, so Server writes no config itself and the file on disk can only
        // come from onEnable.
        server = new Server(dir.toFile(), new File("target/classes"), "Steve", false);
        assertTrue(Files.readString(dir.resolve("plugins/AIEngine/config.yml")).contains("history-limit: 25"));
        player = server.getPlayer();
        assertEquals("§6§l[AI Engine]§r §7Commands:", send("/ai").get(0));
        assertEquals("§6§l[NPC Commands]", send("/npc").get(0));
        assertEquals("§6§l[Quest Commands]", send("/quest").get(0));
    }

    @Test
    void aiCommand() throws Exception {
        start(false);
        assertTrue(send("/ai help").contains("§e/npc remove <name> §7- Remove NPC"));
        assertEquals(List.of("§6§l[AI Engine Stats]", "§eActive NPCs: §f0", "§eAI Model: §fgpt-4",
                "§eMemory Enabled: §ftrue", "§eDatabase: §fDisabled"), send("/ai stats"));
        assertEquals(List.of("§cNo permission"), send("/ai reload"));
        assertEquals(List.of("§cUnknown subcommand. Use /ai help"), send("/ai bogus"));
        List<String> console = new ArrayList<>();
        // A console sender collecting messages into a list; as it is not a player, the command
        // refuses before doing anything.
        plugin.getCommand("ai").execute((CommandSender) console::add, new String[] {"stats"});
        assertEquals(List.of("§cOnly players can use this command"), console);
    }

    @Test
    void reloadReadsTheConfigAgain() throws Exception {
        start(true);
        // Overwrites the whole file, so only ai.model is set after the reload.
        Files.writeString(dir.resolve("plugins/AIEngine/config.yml"), "ai:\n  model: other-model\n");
        assertEquals(List.of("§aConfig reloaded"), send("/ai reload"));
        assertTrue(send("/ai stats").contains("§eAI Model: §fother-model"));
    }

    @Test
    void npcSpawnListTypesRemove() throws Exception {
        start(true);
        assertEquals(List.of("§cNo NPCs spawned"), send("/npc list"));
        assertEquals(13, send("/npc types").size());
        assertEquals(List.of("§aSpawned AI NPC: §fMerlin §7(WiseWizard)"), send("/npc spawn wise_wizard Merlin"));
        Villager villager = (Villager) server.getWorld().getEntities().stream()
                .filter(e -> e instanceof Villager).findFirst().orElseThrow();
        assertEquals("§6[AI] §fMerlin", villager.getCustomName());
        assertTrue(villager.isCustomNameVisible() && villager.isSilent() && villager.isInvulnerable());
        assertFalse(villager.hasAI());
        assertEquals(Villager.Profession.NITWIT, villager.getProfession());
        // assertSame: the villager holds the player's very Location object, not an equal one.
        assertSame(player.getLocation(), villager.getLocation());

        assertEquals(List.of("§cInvalid NPC type. Use /npc types"), send("/npc spawn dragon Smaug"));
        assertEquals(List.of("§cUsage: /npc spawn <type> <name>"), send("/npc spawn king"));
        send("/npc spawn guard Bob");
        send("/npc spawn king Arthur");
        assertEquals(List.of("§aRemoved NPC: §fBob"), send("/npc remove Bob"));
        // Compared as a set so the order in which NPCs are listed does not matter; Bob is gone
        // after the removal.
        assertEquals(Set.of("§6§l[Active NPCs]", "§eMerlin §7- WiseWizard", "§eArthur §7- King"), Set.copyOf(send("/npc list")));
        assertEquals(2, villagers());
        assertEquals(List.of("§cNo NPC named Bob. Use /npc list"), send("/npc remove Bob"));
        assertEquals(List.of("§cUsage: /npc remove <name>"), send("/npc remove"));
        assertEquals(List.of("§aAll NPCs removed"), send("/npc removeall"));
        assertEquals(0, villagers());
        assertEquals(List.of("§cNo NPCs spawned"), send("/npc list"));
    }

    @Test
    void npcChangesNeedAdmin() throws Exception {
        start(false);
        for (String command : List.of("/npc spawn king Arthur", "/npc remove Arthur", "/npc removeall")) {
            assertEquals(List.of("§cNo permission"), send(command));
        }
        assertEquals(0, villagers());
    }

    @Test
    void talkToNpc() throws Exception {
        // Moderation is off so no moderation request can be the last one the AI server saw, which
        // sentMessages relies on.
        start(true, "moderation.enabled=false");
        send("/npc spawn goblin Zog");
        assertTrue(server.click("Zog").isCancelled());
        // Index 1 because index 0 is the spawn confirmation.
        assertEquals("§6[Zog]§f Type your message in chat (or type 'cancel' to exit)", player.getMessages().get(1));

        assertTrue(server.chat("hello").isCancelled());
        await(() -> player.getMessages().contains("§6[Zog]§f gpt-4 heard: hello"));
        UUID npcId = onlyNpcId();
        // Memory is written on the main thread after the reply is shown, so it is awaited
        // separately; one exchange is two entries, message then reply.
        await(() -> plugin.getMemoryManager().getConversationHistory(player.getUniqueId(), npcId).size() == 2);
        assertEquals(List.of("hello", "gpt-4 heard: hello"),
                plugin.getMemoryManager().getConversationHistory(player.getUniqueId(), npcId));

        server.chat("and now?");
        await(() -> player.getMessages().contains("§6[Zog]§f gpt-4 heard: and now?"));
        // The second request carries the system prompt at index 0, the stored exchange at 1 and 2,
        // then 'and now?' at 3.
        JsonArray messages = sentMessages("and now?");
        assertTrue(messages.get(0).getAsJsonObject().get("content").getAsString().contains("Current player: Steve"));
        assertEquals("gpt-4 heard: hello", messages.get(2).getAsJsonObject().get("content").getAsString());

        // 'Cancel' is answered on the chat thread itself, so send sees the message without
        // awaiting.
        assertEquals(List.of("§6[Zog]§7 Conversation ended."), send("Cancel"));
        // After the session ends the player's chat is public again.
        assertFalse(server.chat("hello all").isCancelled());
    }

    /** The NPC request that carried this message, as the AI stand-in last received it. */
    JsonArray sentMessages(String message) throws InterruptedException {
        // Waits until the last request ends with this message as the final content, its JSON
        // ending in the quoted text and '}]'; a message containing characters that JSON escapes
        // would never match.
        await(() -> ai.getLastRequest() != null && ai.getLastRequest().contains("\"" + message + "\"}]"));
        return JsonParser.parseString(ai.getLastRequest()).getAsJsonObject().getAsJsonArray("messages");
    }

    @Test
    void onlyTheLastTenHistoryEntriesAreSent() throws Exception {
        start(true, "moderation.enabled=false");
        send("/npc spawn merchant Gus");
        server.click("Gus");
        UUID npcId = onlyNpcId();
        // Six stored exchanges are twelve entries; the request holds the system prompt, the last
        // ten entries and q6, so q0 and a0 are left out: index 1 is q1, index 10 is a5, index 11
        // is q6, twelve in all.
        for (int i = 0; i < 6; i++) {
            plugin.getMemoryManager().addConversation(player.getUniqueId(), npcId, "q" + i, "a" + i);
        }
        server.chat("q6");
        JsonArray messages = sentMessages("q6");
        assertEquals(12, messages.size());
        assertEquals("user", messages.get(1).getAsJsonObject().get("role").getAsString());
        assertEquals("q1", messages.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("assistant", messages.get(10).getAsJsonObject().get("role").getAsString());
        assertEquals("a5", messages.get(10).getAsJsonObject().get("content").getAsString());
    }

    @Test
    void withoutMemoryNoHistoryIsSentOrStored() throws Exception {
        start(true, "memory.enabled=false", "moderation.enabled=false");
        send("/npc spawn hunter Ana");
        server.click("Ana");
        server.chat("first");
        // Waiting for the first reply makes sure the last request seen is the second one; it holds
        // only the system prompt and 'second'.
        await(() -> player.getMessages().contains("§6[Ana]§f gpt-4 heard: first"));
        server.chat("second");
        assertEquals(2, sentMessages("second").size());
        UUID npcId = onlyNpcId();
        assertTrue(plugin.getMemoryManager().getConversationHistory(player.getUniqueId(), npcId).isEmpty());
    }

    @Test
    void otherVillagersKeepTheirBehaviour() throws Exception {
        start(true);
        server.getWorld().spawnEntity(player.getLocation(), EntityType.VILLAGER).setCustomName("Farmer");
        // A villager not spawned through /npc: the click stays uncancelled and the plugin says
        // nothing.
        assertFalse(server.click("Farmer").isCancelled());
        assertTrue(player.getMessages().isEmpty());
    }

    @Test
    void questNamesDifficultyAndBiome() throws Exception {
        // Not op: quest generation needs no admin rights.
        start(false);
        assertEquals(List.of("§6Generating quest..."), send("/quest generate hard"));
        await(() -> player.getMessages().size() == 3);
        assertEquals("§6§l[New Quest]", player.getMessages().get(1));
        // The stubs' world has a single PLAINS biome, which the prompt names along with the
        // requested difficulty.
        assertTrue(player.getMessages().get(2).matches("(?s)§fgpt-4 heard: Generate a hard difficulty quest .* PLAINS biome.*"));
    }

    @Test
    void aiFailureGivesFallbacks() throws Exception {
        // Repeats ai.api-url, overriding the first with a path the AI server does not answer with
        // a completion, so both NPC chat and quests fall back to fixed texts.
        start(true, "ai.api-url=http://127.0.0.1:" + ai.getPort() + "/missing");
        send("/npc spawn guard Bob");
        server.click("Bob");
        server.chat("unsafe words");
        send("/quest generate");
        await(() -> player.getMessages().contains("§6[Bob]§f I'm having trouble thinking right now. Try again later."));
        await(() -> player.getMessages().contains("§fCollect 10 diamonds from the depths."));
        // Gives a late moderation result time to appear; a failing AI check must not warn, even
        // for a line containing 'unsafe'.
        Thread.sleep(300);
        assertTrue(player.getMessages().stream().noneMatch(m -> m.contains("WARNING")));
    }

    long warnings() {
        return player.getMessages().stream().filter(m -> m.contains("[WARNING]")).count();
    }

    @Test
    void flaggedMessagesWarnThenKick() throws Exception {
        start(false);
        // Two flagged lines give two warnings and no kick.
        for (int i = 1; i <= 2; i++) {
            server.chat("that is unsafe");
            long expected = i;
            await(() -> warnings() == expected);
        }
        // Clears the count but not the player's messages, so the warning tally continues at 3 and
        // 4; the third flagged line since the clear kicks, after still sending a fifth warning.
        plugin.getModerationManager().clearWarnings(player.getUniqueId());
        server.chat("unsafe one");
        await(() -> warnings() == 3);
        server.chat("unsafe two");
        await(() -> warnings() == 4);
        assertTrue(player.isOnline());
        server.chat("unsafe three");
        await(() -> !player.isOnline());
        assertEquals(5, warnings());
    }

    @Test
    void disabledModerationFlagsNothing() throws Exception {
        start(false, "moderation.enabled=false");
        for (int i = 0; i < 3; i++) server.chat("unsafe");
        // Time for any asynchronous moderation request to reach the AI server; none may arrive.
        Thread.sleep(500);
        assertNull(ai.getLastRequest());
        assertTrue(player.isOnline() && player.getMessages().isEmpty());
    }

    @Test
    void memoryTrimsAndClears() throws Exception {
        // history-limit=2 keeps two exchanges, four entries, per player and NPC: q1 and a1 drop
        // when the third exchange arrives.
        start(false, "memory.history-limit=2");
        MemoryManager memory = plugin.getMemoryManager();
        UUID other = UUID.randomUUID(), npc = UUID.randomUUID();
        for (int i = 1; i <= 3; i++) memory.addConversation(player.getUniqueId(), npc, "q" + i, "a" + i);
        memory.addConversation(other, npc, "hi", "hello");
        assertEquals(List.of("q2", "a2", "q3", "a3"), memory.getConversationHistory(player.getUniqueId(), npc));

        // Clears only this player; the other player's two entries with the same NPC stay.
        memory.clearPlayerHistory(player.getUniqueId());
        assertTrue(memory.getConversationHistory(player.getUniqueId(), npc).isEmpty());
        assertEquals(2, memory.getConversationHistory(other, npc).size());

        memory.storeNPCMemory(npc, "mood", "grumpy");
        assertEquals("grumpy", memory.getNPCMemory(npc, "mood"));
        assertNull(memory.getNPCMemory(npc, "name"));
        memory.clearNPCMemory(npc);
        assertNull(memory.getNPCMemory(npc, "mood"));

        memory.storeNPCMemory(npc, "mood", "calm");
        memory.clearAllMemory();
        assertNull(memory.getNPCMemory(npc, "mood"));
        assertTrue(memory.getConversationHistory(other, npc).isEmpty());
    }

    @Test
    void personalityFromString() {
        // Matches the constant name in any case; the display name, unknown names and null all give
        // FRIENDLY_VILLAGER.
        assertEquals(NPCPersonality.WISE_WIZARD, NPCPersonality.fromString("wise_WIZARD"));
        for (String other : new String[] {"WiseWizard", "dragon", null}) {
            assertEquals(NPCPersonality.FRIENDLY_VILLAGER, NPCPersonality.fromString(other));
        }
    }

    @Test
    void exchangesAreSavedToTheDatabase() throws Exception {
        // Needs MySQL at localhost:3306 with the aiengine database and credentials, the same
        // defaults DatabaseManager uses.
        start(true, "database.mysql.enabled=true", "moderation.enabled=false");
        assertTrue(send("/ai stats").contains("§eDatabase: §fConnected"));
        send("/npc spawn storyteller Lore");
        server.click("Lore");
        server.chat("tell me a tale");
        UUID npcId = onlyNpcId();
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/aiengine", "aiengine", "aiengine");
             PreparedStatement query = db.prepareStatement(
                     "SELECT npc_uuid, player_message, npc_response FROM conversations WHERE player_uuid = ?")) {
            query.setString(1, player.getUniqueId().toString());
            await(() -> player.getMessages().stream().anyMatch(m -> m.startsWith("§6[Lore]§f gpt-4")));
            // The main thread runs its tasks in order, so this empty task finishes only after the
            // one that sent the reply and stored the exchange.
            server.sync(() -> { });
            ResultSet row = query.executeQuery();
            assertTrue(row.next());
            assertEquals(npcId.toString(), row.getString(1));
            assertEquals("tell me a tale", row.getString(2));
            assertEquals("gpt-4 heard: tell me a tale", row.getString(3));
        }
    }

    @Test
    void refusedDatabaseLeavesItDisabled() throws Exception {
        // Port 1 refuses the connection; the plugin runs on with the database disabled and NPCs
        // still answer.
        start(true, "database.mysql.enabled=true", "database.mysql.port=1", "moderation.enabled=false");
        assertTrue(send("/ai stats").contains("§eDatabase: §fDisabled"));
        send("/npc spawn blacksmith Tor");
        server.click("Tor");
        server.chat("forge me a sword");
        await(() -> player.getMessages().contains("§6[Tor]§f gpt-4 heard: forge me a sword"));
    }
}
