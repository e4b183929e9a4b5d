package params;

import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.util.Args;

@Deprecated

public final class HttpProtocolParams {

    /**
     * Falls back to HTTP/1.1 when unset; a stored value of any other type fails the cast.
     */
    public static ProtocolVersion getProtocolVersion(final Params params) {
        Args.notNull(params, "HTTP parameters");
        Object param = params.getParameter("http.protocol.version");
        if (param == null) {
            return HttpVersion.HTTP_1_1;
        }
        return (ProtocolVersion) param;
    }

}
