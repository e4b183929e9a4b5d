/*
 * Holds a single validity flag, returned by SessionInfo.getStatus.
 */
package session;

public class Verdict {
    public final boolean valid;

    public Verdict(boolean valid) {
        this.valid = valid; // 유효 여부
    }
}
