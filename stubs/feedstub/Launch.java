/*
 * Launcher for a local run: starts the stand-in for the unavailable feed servers (FeedServer) on
 * 127.0.0.1:<http.proxyPort, default 18080> with the data file of the system property feed.data
 * (default stubs/feedstub/feed-data.json), then MicroEmulator with the given arguments
 * (e.g. com.taltevel.plaf.me.MainMIDlet). FeedLoader's URLs stay as they are: the feed server is
 * the JVM's HTTP proxy, set here when http.proxyHost is not given.
 */
package feedstub;

import java.io.IOException;
import java.net.BindException;

public final class Launch {
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("http.proxyPort", 18080);
        String file = System.getProperty("feed.data", "stubs/feedstub/feed-data.json");
        FeedServer server;
        try {
            server = FeedServer.start(port, file);
        } catch (BindException e) {
            System.err.println("feed stand-in: port " + port + " on 127.0.0.1 is already in use; free it or pass -Dhttp.proxyPort=<port>");
            System.exit(2);
            return;
        } catch (IOException e) {
            System.err.println("feed stand-in: cannot start with data file " + file + ": " + e);
            System.exit(2);
            return;
        }
        if (System.getProperty("http.proxyHost") == null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        System.out.println("feed stand-in on 127.0.0.1:" + server.getPort() + ", data " + file);
        org.microemu.app.Main.main(args);
    }
}
