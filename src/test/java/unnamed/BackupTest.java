/*
 * Exercises the app's backup, restore and version check over HTTP. serve launches a separate Java
 * process and points the JVM's http.proxyHost and http.proxyPort properties at the port it
 * reports, so the app's requests reach that process. login and sync drive the phone through the
 * settings and backup menus, and each test asserts on the returned alert text. stop runs after
 * every test: it kills any process and clears the proxy properties, so the next test starts
 * without a proxy. One test uses an in-test socket server instead of the process to simulate a
 * connection that breaks partway.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** Backup, restore and version check, against the backup server stand-in in stubs/, reached as the JVM's HTTP proxy. */
public class BackupTest {
    /**
     * Alert text for a completed operation: the title and the message joined by a newline, which
     * is the form Phone.alert returns.
     */
    static final String OK = "Potvrzení\nOperace byla úspěšně dokončena.";

    /**
     * Set only by serve and null until then, so stop skips it in the test that never calls serve.
     */
    private Process server;

    /** Starts the stand-in with two accounts and points the JVM's HTTP proxy at it. */
    void serve(String version) throws IOException {
        // Runs the server source file with the same Java installation as this JVM, using the
        // launcher's single-file source mode. Port 0 lets the server pick a free port, and merging
        // stderr into stdout leaves one stream to read and drain.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/BackupServer.java",
            "--port", "0", "--version", version, "--account", "jan:tajne", "--account", "eva:heslo")
            .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // readLine blocks until the server prints its first line, so the proxy is set only once
        // the port is known. The code takes everything after the "listening on " prefix as the
        // port.
        String line = out.readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Example: the line "listening on 40123" leaves "40123" as the proxy port.
        System.setProperty("http.proxyPort", line.substring("listening on ".length()));
        // Keeps reading the rest of the process output and discards it, so a full pipe cannot
        // stall the server while it logs requests.
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (out.readLine() != null) {
                        // the stand-in's request log
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        };
        // Daemon, so a drain thread that is still reading cannot keep the JVM alive after the
        // tests finish.
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * Runs after each test and is also called directly in the middle of the version test. waitFor
     * after destroy makes sure the process has exited before a later serve starts another one.
     */
    @After
    public void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        // Clearing both properties sends later connections direct again, so a caller that still
        // needs the proxy must set the properties back itself.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Stores the backup ID and password through the settings menu, dismisses the resulting alert
     * and returns with the back command. It must be called while the main menu is showing.
     */
    static void login(Phone phone, String id, String password) {
        phone.select("Nastavení");
        phone.select("Login pro zálohu");
        phone.type("ID", id);
        phone.type("Heslo", password);
        phone.command("Uložit");
        phone.alert();
        phone.command("Zpět");
    }

    /**
     * Opens the backup menu and picks entry, answering with the Ano command if a confirmation
     * screen comes first. It returns the resulting alert's title and text and then goes back to
     * the main menu.
     */
    static String sync(Phone phone, String entry) {
        phone.select("Záloha dat");
        phone.select(entry);
        // Whether a confirmation screen appears depends on the app's state, so it is answered only
        // when its title shows.
        if (phone.title().equals("Potvrzení")) {
            phone.command("Ano");
        }
        String alert = phone.alert();
        phone.command("Zpět");
        return alert;
    }

    @Test
    public void backupNeedsAKnownLoginAndSendsTheFeasts() throws Exception {
        serve("1.6");
        Phone phone = FeastTest.atMenu();
        // The sequence is: no stored login, then an ID the server was not given, then the second
        // account that serve registered.
        assertEquals("Chyba\nNení nastaveno ID a heslo pro zálohu dat.", sync(phone, "Záloha dat"));
        login(phone, "nikdo", "nic");
        assertEquals("Chyba\nID a heslo neexistuje.", sync(phone, "Záloha dat"));
        login(phone, "eva", "heslo");
        // an empty list is backed up as well
        assertEquals(OK, sync(phone, "Záloha dat"));
        // add leaves the feast list open, so back returns to the menu before a second backup,
        // which now holds one feast.
        phone.add(FeastTest.date(3, 5), 1, "Jiří", "");
        phone.command("Zpět");
        assertEquals(OK, sync(phone, "Záloha dat"));
    }

    @Test
    public void backupThatFailsMidwayLetsTheNextOneRun() throws Exception {
        // a server that answers the delete and drops the upload
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Handles one connection at a time. Because the app talks through a proxy, the first
        // request line carries the full URL, so checking it for del.php picks out that request.
        // That request gets a 200 reply with body 0; every other connection is closed with no
        // reply.
        Thread fake = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        if (new BufferedReader(new InputStreamReader(client.getInputStream())).readLine().contains("del.php")) {
                            client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n0".getBytes());
                        }
                        client.close();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        };
        // Not a daemon; the thread ends when socket.close in the finally block makes accept throw.
        fake.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            Phone phone = FeastTest.atMenu();
            phone.add(FeastTest.date(3, 5), 1, "Jiří", "");
            phone.command("Zpět");
            login(phone, "jan", "tajne");
            String failed = "Chyba\nChyba při komunikaci se serverem. Zkuste prosím operaci opakovat.";
            // Two failing backups in a row give the same error, showing that a half-finished
            // backup does not block the next attempt.
            assertEquals(failed, sync(phone, "Záloha dat"));
            assertEquals(failed, sync(phone, "Záloha dat"));
        } finally {
            // Closing the socket ends the accept loop. stop still clears the proxy properties
            // afterwards, and with server left null it does nothing else.
            socket.close();
        }
    }

    @Test
    public void restoreBringsBackTheSameFeasts() throws Exception {
        serve("1.6");
        Phone phone = FeastTest.atMenu();
        phone.add(FeastTest.date(3, 5), 1, "Jiří Čech", "kolega & přítel");
        phone.add(FeastTest.date(12, 20), 0, "Věra Žáková", "1990 sestra");
        // Screen text of the feast list after both adds, compared with the list after the restore.
        String list = phone.screen();
        phone.command("Zpět");
        login(phone, "jan", "tajne");
        assertEquals(OK, sync(phone, "Záloha dat"));
        // Deletes all data through settings and confirms, so the restore has to bring the feasts
        // back.
        phone.select("Nastavení");
        phone.select("Odstranění dat");
        phone.command("Ano");
        phone.alert();
        phone.command("Zpět");
        assertEquals(OK, sync(phone, "Obnovení zálohy"));
        phone.select("Seznam svátků");
        assertEquals(list, phone.screen());
        // Row 1 is the 20.12. feast because the list is in date order.
        phone.select(1);
        String[] detail = phone.screen().split("\n");
        // The detail splits into title, date, type with timing, name, an empty line and the note.
        // Indexes 3 to 5 therefore check that the name and note, accents included, survived the
        // round trip.
        assertArrayEquals(new String[] {"Věra Žáková", "", "1990 sestra"}, java.util.Arrays.copyOfRange(detail, 3, 6));
    }

    @Test
    public void versionCheckTellsWhetherANewerVersionIsOut() throws Exception {
        // The app reports version 1.6 in the alert, so serving 1.7 produces the out-of-date
        // message and serving 1.6 later produces the up-to-date one.
        serve("1.7");
        Phone phone = FeastTest.atMenu();
        phone.select("Nastavení");
        phone.select("Kontrola verze");
        assertEquals("Verze programu\nVaše verze programu (1.6) není aktuální. K dispozici je nová verze (1.7). "
            + "Více informací na http://namedays.example", phone.alert());
        // Keeps the port so that after stop the proxy can point back at a port where nothing
        // listens any more, making the version check fail with a connection error.
        String port = System.getProperty("http.proxyPort");
        stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        phone.select("Kontrola verze");
        assertEquals("Chyba\nChyba při komunikaci se serverem. Zkuste prosím operaci opakovat.", phone.alert());
        // serve starts a fresh process on a new port and resets both properties.
        serve("1.6");
        phone.select("Kontrola verze");
        assertEquals("Verze programu\nVaše verze programu (1.6) je aktuální.", phone.alert());
    }
}
