/*
 * Builds a form body from name/value pairs: each name and value is percent-encoded in UTF-8, pairs
 * are joined with '&', and the text is stored as UTF-8 bytes with the form content type.
 */
package entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import core.HttpEntity;
import message.NameValue;

/**
 * An application/x-www-form-urlencoded body in UTF-8.
 */
public class UrlEncodedEntity extends HttpEntity {

    public UrlEncodedEntity(List<NameValue> parameters) throws UnsupportedEncodingException {
        super(encode(parameters).getBytes("UTF-8"));
        setContentType("application/x-www-form-urlencoded; charset=UTF-8");
    }

    /**
     * Static so it can run inside the super call; e.g. pairs ("a b", "x&y") and ("c", "1") give
     * "a+b=x%26y&c=1", and an empty list gives an empty body.
     */
    private static String encode(List<NameValue> parameters) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (NameValue parameter : parameters) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(parameter.name, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(parameter.value, "UTF-8"));
        }
        return body.toString();
    }
}
