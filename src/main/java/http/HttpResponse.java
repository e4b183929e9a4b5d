/*
 * Holds the whole response body; only code in the http package constructs it.
 */
package http;

import core.HttpEntity;

public class HttpResponse {

    private final HttpEntity entity;

    HttpResponse(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
