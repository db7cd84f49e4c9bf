package com.altarex.findobject.device;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the game server, on 127.0.0.1 at the port of the app's server URL setting. It reads
 * the command wrapper the app posts (cmdName, and the params as JSON text in jsonContents) and answers
 * status OK with originalCmdName for the two known commands, NOK with a reason otherwise.
 */
public class GameServer {

    private final HttpServer server;
    private final PrintStream out;
    /** Each request body received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public GameServer(String serverUrl, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            final String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final String answer = answer(request);
            requests.add(request);
            out.println("[game-server] request: " + request);
            out.println("[game-server] answer: " + answer);
            final byte[] answerBytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answerBytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answerBytes);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's answer to one posted command wrapper. */
    public static String answer(String request) {
        final String cmdName;
        final JsonValue params;
        try {
            final JsonValue wrapper = new JsonReader().parse(request);
            cmdName = wrapper.getString("cmdName");
            if (!"CmdObjectBoardResumed".equals(cmdName) && !"CmdObjectBoardFinished".equals(cmdName)) {
                return nok("unknown command: " + cmdName);
            }
            params = new JsonReader().parse(wrapper.getString("jsonContents"));
            params.getString("deviceId");
            params.getString("deviceType");
            params.getString("diffType");
            params.getInt("boardSeqNum");
            params.getInt("appVersion");
            if ("CmdObjectBoardFinished".equals(cmdName)) {
                params.getInt("timeSeconds");
            }
        } catch (RuntimeException e) {
            return nok("unreadable params: " + e.getMessage());
        }
        return "{\"originalCmdName\":" + quote(cmdName) + ",\"status\":\"OK\"}";
    }

    private static String nok(String reason) {
        return "{\"status\":\"NOK\",\"reason\":" + quote(reason) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
