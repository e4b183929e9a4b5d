package params;

import m6.c0_2;
import m6.v_2;
import t7.a_2;

@Deprecated

public final class HttpProtocolParams {

    /**
     * Falls back to v_2.h when unset; a stored value of any other type fails the cast.
     */
    public static c0_2 getProtocolVersion(final Params params) {
        a_2.i(params, "HTTP parameters");
        Object param = params.getParameter("http.protocol.version");
        if (param == null) {
            return v_2.h;
        }
        return (c0_2) param;
    }

}
