/*
 * Performs one blocking POST per call: it copies the HttpPost's headers, writes the entity body if
 * there is one, reads the whole reply into memory and wraps it in an HttpResponse. HttpEntity
 * carries both the request and the response bytes.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import core.HttpEntity;
import methods.HttpPost;

/**
 * Sends requests over HttpURLConnection. A reply other than 2xx throws IOException.
 */
public class HttpClient {

    public HttpResponse execute(HttpPost request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
        try {
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            HttpEntity body = request.getEntity();
            if (body != null) {
                // Set after the request headers, so the entity's type replaces any Content-Type
                // added through addHeader.
                if (body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType());
                }
                // Output must be enabled before getOutputStream, or HttpURLConnection throws
                // instead of giving a stream.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getContent());
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                content.write(buffer, 0, n);
            }
            in.close();
            return new HttpResponse(new HttpEntity(content.toByteArray()));
        } finally {
            // Runs on success and on exception alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
