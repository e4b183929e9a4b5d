/*
 * Stand-in for the checkApp backend (https://demo2.readingapp.example/common/checkApp.do), which
 * can't be had here: a small HTTP server on 127.0.0.1 that reads the form (ost, appVer, checkSum)
 * and answers {"code":"00"} only for android, the app version it was started with and one of the
 * checksums it was started with; anything else gets {"code":"99"}.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CheckAppServer implements Closeable {

    public static final String HOST = "demo2.readingapp.example";

    private final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();

    public CheckAppServer(String appVer, String... checkSums) throws IOException {
        List<String> accepted = Arrays.asList(checkSums);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/common/checkApp.do", exchange -> {
            requests.incrementAndGet();
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
            boolean ok = "POST".equals(exchange.getRequestMethod())
                    && "android".equals(form.get("ost"))
                    && appVer.equals(form.get("appVer"))
                    && accepted.contains(form.get("checkSum"));
            byte[] reply = ("{\"code\":\"" + (ok ? "00" : "99") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        HostNetwork.route(HOST, server.getAddress().getPort());
    }

    /**
     * The checksum a signed package of this version sends: Base64 of the certificate's SHA-1,
     * then Base64 of the version, without line breaks.
     */
    public static String checkSumOf(byte[] certificate, String appVer) throws NoSuchAlgorithmException {
        Base64.Encoder base64 = Base64.getEncoder();
        return base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate))
                + base64.encodeToString(appVer.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
