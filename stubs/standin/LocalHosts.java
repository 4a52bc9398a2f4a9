// Stand-in setting: points the hosts of the outside services the code calls (Open-Meteo forecast and geocoding, DWD
// warnings, Frankfurter exchange rates, Telegram Bot API, Home Assistant, the seeded news feeds, Google/DuckDuckGo
// suggestions, the update check) at the local stand-in servers of this package, leaving the code's URLs as written.
// install() starts every server once per JVM and sets a URL stream handler factory whose http/https handlers send a
// URL of a named host to http://127.0.0.1:<port of its server>/<same path and query>; any other URL goes to the JDK.
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalHosts {
    /** Host name for a Home Assistant server in tests, e.g. haUrl "http://homeassistant.local:8123". */
    public static final String HOME_ASSISTANT = "homeassistant.local";
    /** Feed host for tests besides the hosts of FeedLoader.FEEDS. */
    public static final String TEST_FEEDS = "feeds.example";
    static final String[] FEED_HOSTS = {
        "www.tagesschau.de", "www.heise.de", "www.spiegel.de", "rss.orf.at", "www.srf.ch", "rss.golem.de", "t3n.de",
        "feeds.bbci.co.uk", TEST_FEEDS
    };

    // The host-to-port map and the "factory set" mark live in system properties, because Robolectric loads this
    // class again in each sandbox while java.net.URL's factory can be set only once per JVM.
    private static final String PORTS = "standin.hosts";
    private static final String FACTORY = "standin.factory";

    private LocalHosts() {
    }

    /** Starts all stand-in servers and sets the URL handler factory; later calls (from any class loader) do nothing. */
    public static void install() {
        synchronized (PORTS) { // a string literal is the same object in every class loader
            if (System.getProperty(PORTS) == null) System.setProperty(PORTS, startAll());
            if (System.getProperty(FACTORY) == null) {
                try {
                    URL.setURLStreamHandlerFactory(new Factory());
                } catch (Error | MalformedURLException e) {
                    throw new IllegalStateException("URL handler factory could not be set", e);
                }
                System.setProperty(FACTORY, LocalHosts.class.getName());
            }
        }
    }

    /** Local port that serves the host, or -1 when the host is not one of the stand-ins (or nothing is started). */
    public static int port(String host) {
        String map = System.getProperty(PORTS);
        if (map == null || host == null) return -1;
        String key = host.toLowerCase(Locale.ROOT) + "=";
        for (String entry : map.split(",")) {
            if (entry.startsWith(key)) return Integer.parseInt(entry.substring(key.length()));
        }
        return -1;
    }

    private static String startAll() {
        StringBuilder map = new StringBuilder();
        Exception[] failure = new Exception[1];
        // HttpServer's dispatcher thread takes the daemon state of the thread that starts it, so a daemon thread
        // starts them and the servers never keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                });
                bind(map, pool, new ForecastServer(), "api.open-meteo.com");
                bind(map, pool, new GeocodingServer(), "geocoding-api.open-meteo.com");
                bind(map, pool, new WarningServer(), "maps.dwd.de");
                bind(map, pool, new RatesServer(), "api.frankfurter.dev");
                bind(map, pool, new TelegramServer(), "api.telegram.org");
                bind(map, pool, new HomeAssistantServer(), HOME_ASSISTANT);
                bind(map, pool, new SuggestServer(), "suggestqueries.google.com", "duckduckgo.com");
                bind(map, pool, new UpdateServer(), "updates.example");
                for (String host : FEED_HOSTS) bind(map, pool, new FeedServer(host), host);
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("stand-in servers not started", failure[0]);
        return map.toString();
    }

    private static void bind(StringBuilder map, ExecutorService pool, HttpHandler handler, String... hosts)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.setExecutor(pool);
        server.start();
        for (String host : hosts) map.append(host).append('=').append(server.getAddress().getPort()).append(',');
    }

    private static final class Factory implements URLStreamHandlerFactory {
        // Made before the factory is set, so these URLs carry the JDK's own http and https handlers; a URL built
        // with one of them as context and the same protocol keeps that handler.
        private final URL jdkHttp = new URL("http://standin.invalid");
        private final URL jdkHttps = new URL("https://standin.invalid");

        Factory() throws MalformedURLException {
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if ("http".equals(protocol)) return new Rewrite(jdkHttp, jdkHttp);
            if ("https".equals(protocol)) return new Rewrite(jdkHttps, jdkHttp);
            return null; // every other protocol keeps the JDK's handler
        }
    }

    private static final class Rewrite extends URLStreamHandler {
        private final URL own;
        private final URL http;

        Rewrite(URL own, URL http) {
            this.own = own;
            this.http = http;
        }

        private URL target(URL u) throws MalformedURLException {
            int port = port(u.getHost());
            if (port < 0) return new URL(own, u.toExternalForm());
            return new URL(http, "http://127.0.0.1:" + port + (u.getFile().isEmpty() ? "/" : u.getFile()));
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return target(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            return target(u).openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return own.getDefaultPort();
        }
    }
}
