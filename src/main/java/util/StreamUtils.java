/*
 * Turns an entity's bytes into a String; the entity's content type plays no part in the decoding.
 */
package util;

import java.nio.charset.StandardCharsets;

import core.HttpEntity;

public class StreamUtils {

    /**
     * The body as UTF-8 text.
     */
    public static String readString(HttpEntity entity) {
        return new String(entity.getContent(), StandardCharsets.UTF_8);
    }
}
