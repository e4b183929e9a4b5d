/*
 * Immutable session snapshot holding the user, token, verdict, expiry time and retry counters;
 * only the token and verdict are exposed through SessionInfo.
 */
package session;

public class SessionRecord implements SessionInfo {

    public final User user;
    public final Token token;
    public final Verdict status;
    public final long expiresAt;
    public final int retryCount;
    public final int maxRetries;

    /**
     * The constructor takes expiresAt as its first argument, unlike the field order, so callers
     * must pass arguments in this order.
     */
    public SessionRecord(long expiresAt, User user, Token token,
                         Verdict status, int retryCount, int maxRetries
    ) {
        this.expiresAt = expiresAt;
        this.user = user;
        this.token = token;
        this.status = status;
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
    }

    @Override
    public Token getToken() {
        return token;
    }

    @Override
    public Verdict getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Uses a strict comparison: with expiresAt 1000, a time of 1000 is not expired but 1001 is.
     */
    public boolean isExpired(long currentTimeMillis) {
        return expiresAt < currentTimeMillis;
    }
}
