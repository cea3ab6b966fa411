/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's three calls (getData, updateToken, googleSearch)
 * from the data file stubs/server/data.json, and keeps the tokens that it is sent.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {
    /** Bookmarks, domains, settings, sites and phrases, as read from the data file. */
    public final JsonObject data;
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    /** Starts on the given port of this machine; 0 takes a free one. */
    public ApiServer(int port) throws IOException {
        try (FileReader reader = new FileReader("stubs/server/data.json")) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/getData", exchange -> {
            JsonObject answer = new JsonObject();
            answer.add("data1", data.get("bookmarks"));
            answer.add("data2", data.get("domains"));
            answer.add("data3", data.get("settings"));
            reply(exchange, answer);
        });
        http.createContext("/updateToken", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            tokens.add(params(body).get("token"));
            reply(exchange, null);
        });
        http.createContext("/googleSearch", exchange -> {
            String query = params(exchange.getRequestURI().getRawQuery()).getOrDefault("query", "").toLowerCase(Locale.ROOT);
            JsonArray phrases = new JsonArray();
            for (JsonElement phrase : data.getAsJsonArray("phrases")) {
                if (phrase.getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                    phrases.add(phrase);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("query", phrases);
            for (JsonElement element : data.getAsJsonArray("sites")) {
                JsonObject site = element.getAsJsonObject();
                String host = URI.create(site.get("link").getAsString()).getHost();
                if (site.get("title").getAsString().toLowerCase(Locale.ROOT).startsWith(query) || host.startsWith(query)) {
                    answer.add("bookmark", site);
                    break;
                }
            }
            reply(exchange, answer);
        });
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("message", "OK");
        body.add("data", answer);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
