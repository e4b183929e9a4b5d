/*
 * Describes a POST that HttpClient.execute sends: the target URI, headers kept in insertion order,
 * and an optional body entity.
 */
package methods;

import java.util.LinkedHashMap;
import java.util.Map;

import core.HttpEntity;
import params.BasicParams;
import params.Params;

public class HttpPost {

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Params params = new BasicParams();
    private HttpEntity entity;

    public HttpPost(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Adding a name again replaces its earlier value; names are compared case-sensitively, so
     * "Content-type" and "Content-Type" are separate entries.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public Params getParams() {
        return params;
    }
}
