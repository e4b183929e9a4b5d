/*
 * Checks that RegistryBuilder builds a registry that looks ids up whatever their case, and that it
 * rejects empty or null ids and null items with IllegalArgumentException. Also pins the default
 * values of the connection, socket and message-constraint configs.
 */
package net.torranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegistryAndConfigTest {

    @Test
    public void registryLooksUpWhateverTheCase() {
        // An id registered in one case is found in another, so HTTP is found as http. Unknown or
        // null ids give null rather than an exception.
        Lookup<String> registry = RegistryBuilder.<String>create().register("HTTP", "plain").register("https", "tls").build();
        assertEquals("plain", registry.lookup("http"));
        assertEquals("tls", registry.lookup("HTTPS"));
        assertNull(registry.lookup("ftp"));
        assertNull(registry.lookup(null));
    }

    @Test
    public void registryRefusesEmptyIdsAndNullItems() {
        assertEquals("ID may not be empty",
                assertThrows(IllegalArgumentException.class, () -> RegistryBuilder.create().register("", "x")).getMessage());
        // A null id is also refused, but its message is not checked.
        assertThrows(IllegalArgumentException.class, () -> RegistryBuilder.create().register(null, "x"));
        assertEquals("Item may not be null",
                assertThrows(IllegalArgumentException.class, () -> RegistryBuilder.create().register("id", null)).getMessage());
    }

    @Test
    public void defaultConfigs() {
        // The default connection config has an 8192 buffer size and fragment-size hint, and no
        // charset or message constraints.
        assertEquals(8192, ConnectionConfig.DEFAULT.getBufferSize());
        assertEquals(8192, ConnectionConfig.DEFAULT.getFragmentSizeHint());
        assertNull(ConnectionConfig.DEFAULT.getCharset());
        assertNull(ConnectionConfig.DEFAULT.getMessageConstraints());

        SocketConfig socket = SocketConfig.DEFAULT;
        // The default socket config has a timeout of 0 and a linger of -1, with TCP no-delay on
        // and keep-alive and address reuse off.
        assertEquals(0, socket.getSoTimeout());
        assertEquals(-1, socket.getSoLinger());
        assertTrue(socket.isTcpNoDelay());
        assertFalse(socket.isSoKeepAlive());
        assertFalse(socket.isSoReuseAddress());

        // Both default limits are -1.
        assertEquals(-1, MessageConstraints.DEFAULT.getMaxLineLength());
        assertEquals(-1, MessageConstraints.DEFAULT.getMaxHeaderCount());
    }
}
