/*
 * Checks that a session record made with time 1000 counts as expired only for later times: 999 and
 * 1000 are not expired, but 1001 is.
 */
package session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionRecordTest {

    @Test
    public void expiresOnlyAfterItsTime() {
        SessionRecord record = new SessionRecord(1000L, new User(), new Token(), new Verdict(true), 0, 3);
        assertFalse(record.isExpired(999L));
        assertFalse(record.isExpired(1000L));
        assertTrue(record.isExpired(1001L));
    }
}
