/*
 * Stand-in for the app's API server, its push server, the status check, the translation service and
 * the community chat paths, none of which can be had here. Plain Java on 127.0.0.1; start it with
 * `mvn -q exec:java -Dexec.mainClass=com.mivafen.stub.server.StandInServer` (prints its address).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves `/api` (multipart POST with a `_JSON_` part holding `cmd`), `/push/<path>`, `/translate?...`,
 * `/status`, `/community/<path>` (params as headers) and `/img/<name>` (placeholder images).
 */
public class StandInServer {

    public final Store store = new Store();
    private final Map<String, Command> commands = new HashMap<>();
    private HttpServer http;

    private StandInServer() {
        // each area registers its commands here, one line each
    }

    /** Adds a command under its name: a `cmd`, a push path, a community path, "status" or "translate". */
    public void register(String name, Command command) {
        commands.put(name, command);
    }

    /** Starts a server with a fresh store on 127.0.0.1 (port 0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8870);
        System.out.println("stand-in server at " + s.baseUrl() + " (set -Dgimme.server=" + s.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                InputStream in = StandInServer.class.getResourceAsStream("img/" + path.substring(5));
                if (in == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, "image/png", in.readAllBytes());
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject params = new JsonObject();
            Map<String, byte[]> files = new HashMap<>();
            String name;
            if (path.equals("/api")) {
                Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, files);
                params = JsonParser.parseString(new String(files.remove("_JSON_"), StandardCharsets.UTF_8)).getAsJsonObject();
                name = params.has("cmd") ? params.get("cmd").getAsString() : "";
            } else {
                // push, status and community paths carry their params as headers, translate as a query
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    params.addProperty(h.getKey(), h.getValue().get(0));
                }
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                if (body.length > 0 && ex.getRequestHeaders().getFirst("Content-Type") != null) {
                    Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, files);
                }
                name = path.replaceFirst("^/(community|push)?/?", "");
            }
            Command command = commands.get(name);
            if (command == null) {
                reply(ex, 404, "application/json", Call.code("ERROR_UNKNOWN_COMMAND").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (store) {
                answer = command.run(new Call(this, params, files));
            }
            reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
