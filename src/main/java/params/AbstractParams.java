/*
 * Gives Params implementations typed getters and a boolean setter, built on the untyped
 * getParameter and setParameter that a subclass supplies. Each getter returns the default only
 * when no value is stored; otherwise it casts the stored object.
 */
package params;

@Deprecated
public abstract class AbstractParams implements Params, ParamNames {

    protected AbstractParams() {
        super();
    }

    @Override
    public int getIntParameter(final String name, final int defaultValue) {
        Object param = getParameter(name);
        if (param == null) {
            return defaultValue;
        }
        // Unboxing cast: a value stored under this name as another type, such as a Long, throws
        // ClassCastException instead of falling back to the default.
        return (Integer)param;
    }

    @Override
    public long getLongParameter(final String name, final long defaultValue) {
        Object param = getParameter(name);
        if (param == null) {
            return defaultValue;
        }
        return (Long)param;
    }

    @Override
    public boolean getBooleanParameter(final String name, final boolean defaultValue) {
        Object param = getParameter(name);
        if (param == null) {
            return defaultValue;
        }
        return (Boolean)param;
    }

    @Override
    public Params setBooleanParameter(final String name, final boolean value) {
        setParameter(name, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

}
