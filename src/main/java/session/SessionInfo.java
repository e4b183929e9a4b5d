/*
 * Read-only view of a session's token and verdict, implemented by SessionRecord.
 */
package session;

public interface SessionInfo {
    Token getToken();
    Verdict getStatus();
}
