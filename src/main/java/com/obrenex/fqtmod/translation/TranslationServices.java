/*
 * Translates text through three web services, each enum constant building its own HTTP request and
 * reading its own JSON answer. translate wraps the constant's call so that any runtime failure
 * while reading an answer becomes an IOException naming the service, while IOExceptions from send
 * pass through. send adds a 30-second request timeout, goes through the shared client, rejects any
 * status but 200 and parses the body. base() reads the override property afresh on every request,
 * so it can be set or cleared between calls.
 */
package com.obrenex.fqtmod.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrenex.fqtmod.SecretsConfig;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.Set;

/**
 * The three web services, each spoken to through its public HTTP API. The system property
 * ftbquesttransl.api.base (e.g. http://127.0.0.1:8765) sends all of them to another host.
 */
enum TranslationServices implements TranslationProvider {
    /** Google's free endpoint: nested arrays holding the translated segments at [0][i][0]. */
    GOOGLE("https://translate.googleapis.com") {
        @Override
        String call(String text, String language) throws IOException {
            // Text and language go through encode, so spaces, & and non-ASCII letters in quest
            // texts cannot break the query string.
            JsonArray segments = send(HttpRequest.newBuilder(URI.create(base() + "/translate_a/single?client=gtx&sl=auto&tl="
                    + encode(language) + "&dt=t&q=" + encode(text)))).getAsJsonArray().get(0).getAsJsonArray();
            StringBuilder out = new StringBuilder();
            for (JsonElement segment : segments) {
                JsonElement part = segment.getAsJsonArray().get(0);
                // A null first entry is skipped, because getAsString on a JSON null throws and
                // would fail the whole translation.
                if (!part.isJsonNull()) {
                    out.append(part.getAsString());
                }
            }
            return out.toString();
        }
    },
    /** MyMemory: responseData.translatedText, with the outcome in responseStatus. */
    MYMEMORY("https://api.mymemory.translated.net") {
        @Override
        String call(String text, String language) throws IOException {
            // The source language is fixed to English: target "uk" sends langpair "en|uk", encoded
            // as one value so the bar is escaped.
            JsonObject answer = send(HttpRequest.newBuilder(URI.create(base() + "/get?q=" + encode(text)
                    + "&langpair=" + encode("en|" + language)))).getAsJsonObject();
            // The status comes as a number or as a string such as "403".
            if (!"200".equals(answer.get("responseStatus").getAsString())) {
                // A 200 HTTP answer can still carry a refusal here; responseDetails is appended as
                // its raw JSON element, or "null" when absent.
                throw new IOException("MyMemory refused the request: " + answer.get("responseDetails"));
            }
            // A missing responseData or translatedText throws NullPointerException, which
            // translate turns into an IOException.
            return answer.getAsJsonObject("responseData").get("translatedText").getAsString();
        }
    },
    /** DeepL: a POST with the key in the Authorization header; free keys end in ":fx". */
    DEEPL("https://api-free.deepl.com") {
        // Only the primary language subtag is matched against this set.
        private final Set<String> targets = Set.of("ar", "bg", "cs", "da", "de", "el", "en", "es", "et", "fi", "fr",
                "hu", "id", "it", "ja", "ko", "lt", "lv", "nb", "nl", "pl", "pt", "ro", "ru", "sk", "sl", "sv", "tr",
                "uk", "zh");

        @Override
        public boolean supportsLanguage(String code) {
            // The shared format check runs first, so null or malformed codes fail before split;
            // "pt-BR" and "zh_TW" reduce to "pt" and "zh" and pass, while "fil" passes the format
            // but not the set.
            return super.supportsLanguage(code) && targets.contains(code.split("[-_]")[0].toLowerCase(Locale.ROOT));
        }

        @Override
        String call(String text, String language) throws IOException {
            String key = SecretsConfig.getDeepLApiKey();
            // Checked before any request, so a missing key costs no network call.
            if (key == null || key.isBlank()) {
                throw new IOException("No DeepL API key is set");
            }
            // The paid host is chosen only when the default free host is in use and the key lacks
            // ":fx"; an override base is used as given for either kind of key.
            String base = base().equals(defaultBase) && !key.endsWith(":fx") ? "https://api.deepl.com" : base();
            // "pt_br" becomes "PT-BR"; "zh-cn" becomes "ZH-CN", which the switch below maps to
            // "ZH-HANS".
            String target = language.toUpperCase(Locale.ROOT).replace('_', '-');
            JsonObject body = new JsonObject();
            JsonArray texts = new JsonArray();
            texts.add(text);
            body.add("text", texts);
            body.addProperty("target_lang", switch (target) {
                case "ZH-CN" -> "ZH-HANS";
                case "ZH-TW" -> "ZH-HANT";
                default -> target;
            });
            JsonObject answer = send(HttpRequest.newBuilder(URI.create(base + "/v2/translate"))
                    .header("Authorization", "DeepL-Auth-Key " + key)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))).getAsJsonObject();
            // One text is sent, so the first entry of translations is its answer.
            return answer.getAsJsonArray("translations").get(0).getAsJsonObject().get("text").getAsString();
        }
    };

    /**
     * One client for all services; its 10-second limit covers connecting, and send adds the
     * 30-second limit for each whole request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    final String defaultBase;

    TranslationServices(String defaultBase) {
        this.defaultBase = defaultBase;
    }

    /** The service's own request; the answer is read with Gson and may throw while reading. */
    abstract String call(String text, String language) throws IOException;

    @Override
    public boolean supportsLanguage(String code) {
        // Two or three letters, then any number of letter-or-digit subtags joined by - or _;
        // "pt-BR" passes, "" and "u k" fail, and null gives false rather than throwing.
        return code != null && code.matches("[A-Za-z]{2,3}([-_][A-Za-z0-9]+)*");
    }

    @Override
    public String translate(String text, String targetLanguage) throws IOException {
        try {
            // Only RuntimeException is wrapped: Gson syntax errors, IllegalStateException from a
            // wrong JSON shape and NullPointerException from missing fields become one IOException
            // with the cause kept.
            return call(text, targetLanguage);
        } catch (RuntimeException error) {
            throw new IOException(name() + " sent an answer that could not be read", error);
        }
    }

    String base() {
        String override = System.getProperty("ftbquesttransl.api.base");
        return override == null || override.isBlank() ? defaultBase : override.replaceAll("/+$", "");
    }

    static String encode(String text) {
        // Form encoding: spaces become "+", and UTF-8 bytes become %XX escapes.
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    static JsonElement send(HttpRequest.Builder request) throws IOException {
        // Setting the timeout here gives every service the same limit without each building it.
        HttpRequest built = request.timeout(Duration.ofSeconds(30)).build();
        HttpResponse<String> response;
        try {
            response = CLIENT.send(built, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException error) {
            // The interrupt flag is restored so the calling thread still sees it, and
            // InterruptedIOException lets callers handle a single IOException type.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Translation request interrupted");
        }
        // The message names the host, e.g. a 403 from the free DeepL host reads
        // "api-free.deepl.com answered HTTP 403".
        if (response.statusCode() != 200) {
            throw new IOException(built.uri().getHost() + " answered HTTP " + response.statusCode());
        }
        // The body is parsed without checking its shape; each service casts it and may throw while
        // doing so.
        return JsonParser.parseString(response.body());
    }
}
