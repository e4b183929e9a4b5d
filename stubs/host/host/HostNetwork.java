/*
 * Host side of the stand-ins: under Robolectric the device's network is this JVM's. This routes
 * the app's https requests for a named host to a stand-in on 127.0.0.1 over plain http, so the
 * app's own HTTP client runs unchanged; every other https request goes to the JDK's own handler.
 * The handler factory is installed once per JVM; the routes live in system properties so that
 * every Robolectric sandbox sees the same ones.
 */
package host;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class HostNetwork {

    private HostNetwork() {
    }

    public static synchronized void route(String host, int port) {
        System.setProperty("host.route." + host, "127.0.0.1:" + port);
        if (System.getProperty("host.route.installed") == null) {
            System.setProperty("host.route.installed", "true");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Router() : null);
        }
    }

    private static final class Router extends URLStreamHandler {
        private final URLStreamHandler jdkHttps;

        Router() {
            try {
                jdkHttps = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String target = System.getProperty("host.route." + url.getHost());
            if (target != null) {
                return new URL("http://" + target + url.getFile()).openConnection();
            }
            return new URL(null, url.toExternalForm(), jdkHttps).openConnection();
        }
    }
}
