// Stand-in for the translation services (Google's free endpoint, MyMemory, DeepL) on 127.0.0.1.
package translationserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers each service's request and response format and "translates" by a plain rule:
 * "[" + target language + "] " + text. DeepL calls without an Authorization key get 403.
 */
public final class StubTranslationServer {
    private StubTranslationServer() {}

    /** Serves on the port (0 = a free one) until stopped. */
    public static HttpServer start(int port) throws IOException {
        // Without it each answer waits ~40 ms for a delayed ACK (headers and body go out apart).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Google: GET /translate_a/single?client=gtx&sl=auto&tl=uk&dt=t&q=text
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (query.get("q") == null || query.get("tl") == null) {
                reply(exchange, 400, JsonNull.INSTANCE);
                return;
            }
            JsonArray segment = new JsonArray();
            segment.add(rule(query.get("tl"), query.get("q")));
            segment.add(query.get("q"));
            JsonArray segments = new JsonArray();
            segments.add(segment);
            JsonArray answer = new JsonArray();
            answer.add(segments);
            answer.add(JsonNull.INSTANCE);
            // Google's answer names the detected source language at this position; this stub
            // always says en, whatever sl or q hold.
            answer.add("en");
            reply(exchange, 200, answer);
        });
        // MyMemory: GET /get?q=text&langpair=en|uk
        server.createContext("/get", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String[] pair = query.getOrDefault("langpair", "").split("\\|");
            JsonObject answer = new JsonObject();
            JsonObject data = new JsonObject();
            if (query.get("q") == null || pair.length != 2) {
                data.addProperty("translatedText", "INVALID LANGUAGE PAIR SPECIFIED");
                answer.add("responseData", data);
                answer.addProperty("responseDetails", "INVALID LANGUAGE PAIR SPECIFIED");
                answer.addProperty("responseStatus", "403");
            } else {
                data.addProperty("translatedText", rule(pair[1], query.get("q")));
                data.addProperty("match", 1);
                answer.add("responseData", data);
                answer.addProperty("responseDetails", "");
                answer.addProperty("responseStatus", 200);
            }
            reply(exchange, 200, answer);
        });
        // DeepL: POST /v2/translate, Authorization: DeepL-Auth-Key KEY, JSON body {"text":[..],"target_lang":".."}
        server.createContext("/v2/translate", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-blank key passes here, whereas DeepL itself also rejects keys it does not
            // know with 403.
            if (auth == null || !auth.startsWith("DeepL-Auth-Key ") || auth.substring(15).isBlank()) {
                JsonObject message = new JsonObject();
                message.addProperty("message", "Forbidden");
                reply(exchange, 403, message);
                return;
            }
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // DeepL answers with one translation for each entry of text; this stub reads only the
            // first entry and returns a single translation.
            String text = request.getAsJsonArray("text").get(0).getAsString();
            String target = request.get("target_lang").getAsString();
            JsonObject translation = new JsonObject();
            // DeepL reports the language it detected; this stub always claims EN.
            translation.addProperty("detected_source_language", "EN");
            translation.addProperty("text", rule(target, text));
            JsonArray translations = new JsonArray();
            translations.add(translation);
            JsonObject answer = new JsonObject();
            answer.add("translations", translations);
            reply(exchange, 200, answer);
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in translation services on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static String rule(String language, String text) {
        return "[" + language + "] " + text;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
