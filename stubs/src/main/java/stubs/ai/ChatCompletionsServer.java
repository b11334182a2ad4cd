// Stand-in for the AI's chat-completions server (no language model): on loopback it answers
// POST /v1/chat/completions with a reply built from the request, which names the model and repeats
// the last user message. It prints each request and keeps the last one.
package stubs.ai;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ChatCompletionsServer {
    private final HttpServer server;
    private volatile String lastRequest;

    /** Port 0 takes a free one. */
    public ChatCompletionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/chat/completions", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastRequest = body;
        System.out.println("[AI] " + exchange.getRequestMethod() + " " + body);
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        // A body that is not JSON or lacks model or messages throws here and gets no error reply,
        // where a real chat-completions server answers with an error status.
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String lastUserMessage = "";
        for (JsonElement element : request.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("role").getAsString().equals("user")) {
                lastUserMessage = message.get("content").getAsString();
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", request.get("model").getAsString() + " heard: " + lastUserMessage);
        JsonObject choice = new JsonObject();
        choice.add("message", message);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        // The reply holds only choices with one message; a real chat-completions response also
        // carries fields such as id, usage and each choice's finish_reason.
        JsonObject response = new JsonObject();
        response.add("choices", choices);

        byte[] out = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ChatCompletionsServer server = new ChatCompletionsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[AI] Listening on http://127.0.0.1:" + server.getPort() + "/v1/chat/completions");
    }
}
