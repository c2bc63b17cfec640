/*
 * Stand-in for the backup server at http://namedays.example/gprs/, which cannot be had here. It is
 * not the real server: a small HTTP server (JDK only) that keeps each account's feasts in memory and
 * answers the four calls the program makes, the way NameDayController reads them:
 *
 *   /gprs/festver.php                        the latest program version, as plain text
 *   /gprs/del.php?i=ID&p=PASSWORD            status; clears the account's stored feasts
 *   /gprs/up.php?i=ID&p=PASSWORD&d=DATA      status; stores up to five records joined by "]"
 *   /gprs/down.php?i=ID&p=PASSWORD           status, then the stored records joined by "]"
 *
 * Status characters: 0 success, 2 records could not be stored, 7 ID or password not given, 8 no
 * such ID and password, 9 server-side error. Records travel as the client's bytes: the UTF-8 form
 * it sends (spaces as %20) is kept as it came and sent back as it is, which is what the client's
 * readUTF decodes. Accounts are given at start, as registration happens on the web.
 *
 * The program reaches it through the JVM's proxy setting:
 *   java stubs/BackupServer.java --port 8765 --version 1.6 --account ID:PASSWORD [--account ...]
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765 ... (the emulator)
 * --port 0 takes a free port; the first line printed is "listening on PORT".
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupServer {
    private final String version;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<String>> feasts = new HashMap<>();

    BackupServer(String version) {
        this.version = version;
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        String version = "1.6";
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--version": version = args[i + 1]; break;
                case "--account": accounts.add(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        BackupServer server = new BackupServer(version);
        for (String account : accounts) {
            int colon = account.indexOf(':');
            server.passwords.put(account.substring(0, colon), account.substring(colon + 1));
            server.feasts.put(account.substring(0, colon), new ArrayList<>());
        }
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on " + socket.getLocalPort());
            System.out.flush();
            while (true) {
                try (Socket client = socket.accept()) {
                    server.serve(client);
                } catch (IOException e) {
                    System.out.println("connection failed: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // The request line's bytes are kept one char each, so the records' UTF-8 bytes stay as sent.
        String requestLine = readLine(in);
        while (readLine(in).length() > 0) {
            // headers are not needed
        }
        String[] parts = requestLine.split(" ");
        int status = 200;
        String body;
        if (parts.length < 2) {
            status = 400;
            body = "";
        } else {
            String target = parts[1];
            // A proxy request names the whole URL; only its path and query matter.
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            String query = question < 0 ? "" : target.substring(question);
            body = answer(path, query);
            if (body == null) {
                status = 404;
                body = "";
            }
        }
        System.out.println(parts[0] + " " + (parts.length > 1 ? parts[1].replaceAll("&p=[^&]*", "&p=***") : "")
                + " -> " + status + " " + (body.length() > 0 ? body.charAt(0) : ' '));
        System.out.flush();
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: text/plain\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** The body for a path and its query ("?i=..&p=..&d=.."), or null for an unknown path. */
    synchronized String answer(String path, String query) {
        if (path.equals("/gprs/festver.php")) {
            return version;
        }
        if (!path.equals("/gprs/del.php") && !path.equals("/gprs/up.php") && !path.equals("/gprs/down.php")) {
            return null;
        }
        try {
            // The client writes the pieces in this order and encodes nothing but spaces, so each
            // value runs to the next piece and the records run to the end.
            String id = between(query, "?i=", "&p=");
            String password = between(query, "&p=", "&d=");
            if (id.isEmpty() || password.isEmpty()) {
                return "7";
            }
            if (!password.equals(passwords.get(id))) {
                return "8";
            }
            List<String> stored = feasts.get(id);
            if (path.equals("/gprs/del.php")) {
                stored.clear();
                return "0";
            }
            if (path.equals("/gprs/up.php")) {
                int data = query.indexOf("&d=");
                String records = data < 0 ? "" : query.substring(data + 3).replace("%20", " ");
                String[] split = records.split("]", -1);
                if (records.isEmpty() || split.length > 5) {
                    return "2";
                }
                for (String record : split) {
                    stored.add(record);
                }
                return "0";
            }
            return "0" + String.join("]", stored);
        } catch (RuntimeException e) {
            System.out.println("server-side error: " + e);
            return "9";
        }
    }

    private static String between(String query, String start, String end) {
        int from = query.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = query.indexOf(end, from);
        return query.substring(from, to < 0 ? query.length() : to);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
