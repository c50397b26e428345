// A stand-in for the Kamaitachi score tracker, for running and testing the app on this machine:
// the OAuth2 authorization-code flow and the IIDX SP personal-bests endpoint, over the JDK's HTTP
// server. Its personal bests come from a JSON file ({"pbs": [...], "charts": [...]}).
//
// Run: java stubs/kamaitachi/KamaitachiStub.java <port> <pbs.json> [redirect URI]
package kamaitachi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KamaitachiStub {
    private static final Pattern CODE = Pattern.compile("\"code\"\\s*:\\s*\"([^\"]*)\"");

    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, Path pbs, String redirectUri) throws IOException {
        KamaitachiStub stub = new KamaitachiStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Stands for the page where the player allows the client: it is allowed at once.
        server.createContext("/oauth/request-auth", exchange -> {
            String code = UUID.randomUUID().toString();
            stub.codes.add(code);
            // Query parameters are ignored, so a state value is never echoed back, although RFC
            // 6749 requires the redirect to return it whenever the client sent one.
            exchange.getResponseHeaders().add("Location", redirectUri + "?code=" + code);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // A code is good for one token.
        server.createContext("/api/v1/oauth/token", exchange -> {
            Matcher code = CODE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the code is checked; an RFC 6749 token endpoint also checks grant_type and
            // authenticates the client, which this stub does not.
            if (!exchange.getRequestMethod().equals("POST") || !code.find() || !stub.codes.remove(code.group(1))) {
                send(exchange, 400, "{\"success\":false,\"description\":\"Invalid code.\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            stub.tokens.add(token);
            send(exchange, 200, "{\"success\":true,\"description\":\"Token issued.\",\"body\":{\"token\":\"" + token + "\"}}");
        });
        server.createContext("/api/v1/users/me/games/iidx/SP/pbs/all", exchange -> {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!auth.startsWith("Bearer ") || !stub.tokens.contains(auth.substring(7))) {
                send(exchange, 401, "{\"success\":false,\"description\":\"Unauthorised.\"}");
                return;
            }
            send(exchange, 200, "{\"success\":true,\"description\":\"Personal bests.\",\"body\":" + Files.readString(pbs) + "}");
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        String redirectUri = args.length > 2 ? args[2] : "tse://kamaitachi/callback";
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), redirectUri);
        System.out.println("Kamaitachi stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
