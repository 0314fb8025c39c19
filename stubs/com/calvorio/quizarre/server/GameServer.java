/*
 * Stand-in for the game's web server, its device registration endpoint only, on 127.0.0.1:
 * POST /_dev/android/register_device.json with device_id registers the id (200); an empty id is
 * refused (400) and an id that the server was told is retired is gone (410).
 */
package com.calvorio.quizarre.server;

import com.calvorio.quizarre.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer server;
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final Set<String> retired = ConcurrentHashMap.newKeySet();

    /** Starts the server on the given port, any free one for 0. */
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(Config.SERVER_URI_REGISTER_DEVICE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(register(exchange), -1);
                exchange.close();
            }
        });
        server.start();
    }

    private int register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return 405;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id = "";
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals(Config.IDENTIFICATOR_DEVICE_ID)) {
                id = URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        if (id.isEmpty()) {
            return 400;
        }
        if (retired.contains(id)) {
            return 410;
        }
        registered.add(id);
        return 200;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public boolean isRegistered(String deviceId) {
        return registered.contains(deviceId);
    }

    public void retire(String deviceId) {
        retired.add(deviceId);
    }

    public void stop() {
        server.stop(0);
    }
}
