/* Stand-in for the MMOG account server (string mmog_server_url): sign-in over HTTP on this machine, accounts in memory. */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AccountServer {
    public static final int PORT = 18761;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    /**
     * Once started, the server stays up for the whole JVM, since no method here stops it, so
     * accounts carry over from one test to the next.
     */
    private static HttpServer server;
    /** Touched only on the server's one dispatcher thread. */
    private static final List<Account> accounts = new ArrayList<Account>();

    private static final class Account {
        String id, email, password;
    }

    private AccountServer() {}

    /** Starts the server once per JVM (on localhost, as mmog_server_url says); later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        // The server answers plain HTTP on localhost at a fixed port, so a second JVM starting it
        // at the same time fails to bind and throws an IOException.
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply = answer(exchange.getRequestURI().getPath().substring(1), form(body));
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The name/value pairs of a urlencoded form body; a pair without '=' is left out. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String answer(String path, Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        String password = form.getOrDefault("password", "");
        Account account = find(email, null);
        switch (path) {
        case "register":
            if (!email.matches(EMAIL)) return reply(2101, "Invalid e-mail address", null);
            if (account != null) return reply(2111, "E-mail already registered", null);
            if (password.length() < 8 || !password.equals(form.get("confirm_password")))
                return reply(2103, "Invalid password", null);
            return reply(1000, "Registered", create(email, password));
        case "login":
            if (email.isEmpty()) return reply(2141, "E-mail required", null);
            if (account == null) return reply(2121, "User not found", null);
            if (!account.password.equals(password)) return reply(2123, "Wrong password", null);
            return reply(1000, "Logged in", account);
        case "quick_play":
            return reply(1000, "Playing as a guest", create("", ""));
        case "forgot_password":
            if (account == null) return reply(2121, "User not found", null);
            // No mail is sent: the reply only says so, and the password stays as it was.
            return reply(1000, "Password reset instructions sent to " + email, null);
        case "bind":
            Account guest = find(null, form.get("user_id"));
            if (guest == null) return reply(2401, "Account not found", null);
            if (!guest.email.isEmpty()) return reply(2420, "Account already bound", null);
            if (email.isEmpty()) return reply(2425, "E-mail required", null);
            if (!email.matches(EMAIL)) return reply(2115, "Invalid e-mail address", null);
            if (account != null) return reply(2419, "E-mail already registered", null);
            if (password.isEmpty()) return reply(2426, "Password required", null);
            if (password.length() < 8) return reply(2114, "The password needs at least 8 characters", null);
            guest.email = email;
            guest.password = password;
            return reply(1000, "Account bound", guest);
        case "change_password":
            String newPassword = form.getOrDefault("new_password", "");
            if (account == null) return reply(2121, "User not found", null);
            if (!account.password.equals(form.get("old_password"))) return reply(2624, "Wrong old password", null);
            if (newPassword.length() < 8) return reply(2628, "The new password needs at least 8 characters", null);
            if (newPassword.equals(account.password)) return reply(2629, "The new password is the old one", null);
            account.password = newPassword;
            return reply(1000, "Password changed", account);
        default:
            return null;
        }
    }

    private static Account create(String email, String password) {
        Account account = new Account();
        // Ids count up from 100001 in creation order and last only while the JVM runs; for
        // example, the third account created gets 100003.
        account.id = String.valueOf(100001 + accounts.size());
        account.email = email;
        account.password = password;
        accounts.add(account);
        return account;
    }

    /** The account with this e-mail (a guest's is "", never matched) or this id. */
    private static Account find(String email, String id) {
        for (Account account : accounts)
            if ((email != null && !email.isEmpty() && account.email.equals(email)) || account.id.equals(id))
                return account;
        return null;
    }

    private static String reply(int result, String message, Account account) {
        String user = account == null ? ""
                : ",\"user_id\":" + JSONObject.quote(account.id) + ",\"email\":" + JSONObject.quote(account.email);
        return "{\"result\":" + result + ",\"message\":" + JSONObject.quote(message) + user + "}";
    }
}
