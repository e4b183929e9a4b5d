/*
 * Pairs a body's bytes with an optional content type; the type stays null until set, and
 * HttpClient then sends no Content-Type header.
 */
package core;

/**
 * A request or response body.
 */
public class HttpEntity {

    private final byte[] content;
    private String contentType;

    public HttpEntity(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
