/*
 * Checks the BasicParams store and HttpProtocolParams. Typed getters return the stored value when
 * a name is set and the default only when it is absent. A null value removes a name, a null name
 * is ignored, and copy gives a store that changes independently. The protocol version defaults to
 * HTTP/1.1 and can be overridden by a stored value.
 */
package params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.apache.http.HttpVersion;
import org.junit.Test;

public class ParamsTest {

    @Test
    public void typedGettersGiveTheDefaultOnlyWhenAbsent() {
        BasicParams params = new BasicParams();
        assertEquals(5, params.getIntParameter("http.socket.timeout", 5));
        params.setParameter("http.socket.timeout", 7);
        assertEquals(7, params.getIntParameter("http.socket.timeout", 5));
        // The Long is stored as a Long here, so getLongParameter returns it rather than the
        // default of 1.
        params.setParameter("http.conn-manager.timeout", 9L);
        assertEquals(9L, params.getLongParameter("http.conn-manager.timeout", 1L));
        params.setBooleanParameter("http.protocol.expect-continue", false);
        assertFalse(params.getBooleanParameter("http.protocol.expect-continue", true));
        // The socket timeout was stored as an Integer, so reading it as a long throws
        // ClassCastException instead of converting.
        assertThrows(ClassCastException.class, () -> params.getLongParameter("http.socket.timeout", 1L));
    }

    @Test
    public void nullRemovesAndCopyIsIndependent() {
        BasicParams params = new BasicParams();
        // setParameter returns the params, so calls chain. Setting "a" to null removes it, and the
        // null-name call adds nothing, which leaves no names at all.
        params.setParameter("a", "x").setParameter("a", null).setParameter(null, "ignored");
        assertNull(params.getParameter("a"));
        assertEquals(0, params.getParameterNames().size());

        params.setParameter("k", 1);
        Params copy = params.copy();
        // Changing the copy to 2 leaves the original at 1.
        copy.setParameter("k", 2);
        assertEquals(1, params.getIntParameter("k", 0));
        assertEquals(2, copy.getIntParameter("k", 0));
    }

    @Test
    public void protocolVersionDefaultsToHttp11() {
        BasicParams params = new BasicParams();
        assertEquals(HttpVersion.HTTP_1_1, HttpProtocolParams.getProtocolVersion(params));
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_0);
        assertEquals(HttpVersion.HTTP_1_0, HttpProtocolParams.getProtocolVersion(params));
        // Null params are refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> HttpProtocolParams.getProtocolVersion(null));
    }
}
