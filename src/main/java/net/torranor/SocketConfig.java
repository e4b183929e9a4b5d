/*
 * Holds socket settings: read timeout, address reuse, linger, keep-alive, Nagle switch, send and
 * receive buffer sizes, and backlog. Every field is final and set once through the package-private
 * constructor. SocketConfigBuilder fixes the starting values and build copies them in, and DEFAULT
 * is the result of an untouched builder.
 */
package net.torranor;

/**
 * Immutable class encapsulating socket options.
 *
 */
public class SocketConfig implements Cloneable {

    /**
     * Built from the builder's starting values: timeout 0, no address reuse, linger -1, no
     * keep-alive, tcpNoDelay true, and zero for both buffer sizes and the backlog.
     */
    public static final SocketConfig DEFAULT = new SocketConfigBuilder().build();

    private final int soTimeout;
    private final boolean soReuseAddress;
    private final int soLinger;
    private final boolean soKeepAlive;
    private final boolean tcpNoDelay;
    private final int sndBufSize;
    private final int rcvBufSize;
    private final int backlogSize;

    /**
     * Package-private, so outside the package new instances come only from
     * SocketConfigBuilder.build.
     */
    SocketConfig(final int soTimeout, final boolean soReuseAddress, final int soLinger, final boolean soKeepAlive,
            final boolean tcpNoDelay, final int sndBufSize, final int rcvBufSize, final int backlogSize) {
        super();
        this.soTimeout = soTimeout;
        this.soReuseAddress = soReuseAddress;
        this.soLinger = soLinger;
        this.soKeepAlive = soKeepAlive;
        this.tcpNoDelay = tcpNoDelay;
        this.sndBufSize = sndBufSize;
        this.rcvBufSize = rcvBufSize;
        this.backlogSize = backlogSize;
    }

    /**
     * Object.clone copies the primitive fields, so the copy is independent of the original.
     */
    @Override
    protected SocketConfig clone() throws CloneNotSupportedException {
        return (SocketConfig) super.clone();
    }

    /**
     * Determines the default receive buffer size.
     */
    public int getRcvBufSize() {
        return this.rcvBufSize;
    }

    /**
     * Determines the default send buffer size.
     */
    public int getSndBufSize() {
        return this.sndBufSize;
    }

    /**
     * Determines the default linger-on-close timeout.
     */
    public int getSoLinger() {
        return this.soLinger;
    }

    /**
     * Determines the default socket timeout value for blocking I/O operations.
     */
    public int getSoTimeout() {
        return this.soTimeout;
    }

    /**
     * Determines whether an attempt will be made to reuse the address portion of the socket in the {@code TIME_WAIT}
     * state.
     */
    public boolean isSoReuseAddress() {
        return this.soReuseAddress;
    }

    /**
     * Determines whether a socket has the keep-alive option set.
     */
    public boolean isSoKeepAlive() {
        return this.soKeepAlive;
    }

    /**
     * Determines whether Nagle's algorithm is to be used.
     */
    public boolean isTcpNoDelay() {
        return this.tcpNoDelay;
    }

    /**
     * For DEFAULT this gives [soTimeout=0, soReuseAddress=false, soLinger=-1, soKeepAlive=false,
     * tcpNoDelay=true, sndBufSize=0, rcvBufSize=0, backlogSize=0].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("soTimeout=").append(this.soTimeout);
        builder.append(", soReuseAddress=").append(this.soReuseAddress);
        builder.append(", soLinger=").append(this.soLinger);
        builder.append(", soKeepAlive=").append(this.soKeepAlive);
        builder.append(", tcpNoDelay=").append(this.tcpNoDelay);
        builder.append(", sndBufSize=").append(this.sndBufSize);
        builder.append(", rcvBufSize=").append(this.rcvBufSize);
        builder.append(", backlogSize=").append(this.backlogSize);
        builder.append("]");
        return builder.toString();
    }

    public static class SocketConfigBuilder {

        private int soTimeout;
        private boolean soReuseAddress;
        private int soLinger;
        private boolean soKeepAlive;
        private boolean tcpNoDelay;
        private int sndBufSize;
        private int rcvBufSize;
        private int backlogSize;

        /**
         * tcpNoDelay is the only option that starts out true. soLinger starts at -1, and the other
         * numbers start at 0.
         */
        SocketConfigBuilder() {
            super();
            this.soTimeout = 0;
            this.soReuseAddress = false;
            this.soLinger = -1;
            this.soKeepAlive = false;
            this.tcpNoDelay = true;
            this.sndBufSize = 0;
            this.rcvBufSize = 0;
            this.backlogSize = 0;
        }

        /**
         * Passes the eight builder fields to the constructor in the same order its parameters are
         * declared.
         */
        public SocketConfig build() {
            return new SocketConfig(this.soTimeout, this.soReuseAddress, this.soLinger, this.soKeepAlive,
                    this.tcpNoDelay, this.sndBufSize, this.rcvBufSize, this.backlogSize);
        }

    }

}
