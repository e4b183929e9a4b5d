/*
 * One eagerly created instance holds the single HttpClient, so every caller of getClient shares
 * the same client object.
 */
package client;

import http.HttpClient;

public class ClientProvider {

    private static final ClientProvider INSTANCE = new ClientProvider();

    private final HttpClient client = new HttpClient();

    public static ClientProvider getInstance() {
        return INSTANCE;
    }

    public HttpClient getClient() {
        return client;
    }
}
