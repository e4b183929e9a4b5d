package params;

/**
 * In AbstractParams the typed getters return the default only when getParameter yields null; a
 * value of another type fails the cast.
 */
@Deprecated
public interface Params {

    /**
     * BasicParams implements this through clone and turns CloneNotSupportedException into
     * UnsupportedOperationException.
     */
    Params copy();

    /**
     * Returns the value of the parameter
     * with the given name.
     *
     * @param name the parameter name
     * @param defaultValue the parameter default value
     *
     * @return an integer {@link Integer value} of the parameter.
     */
    int getIntParameter(String name, int defaultValue);

    /**
     * Returns the value of the parameter
     * with the given name.
     *
     * @param name the parameter name
     * @param defaultValue the parameter default value
     *
     * @return a long {@link Long value} of the parameter.
     */
    long getLongParameter(String name, long defaultValue);

    /**
     * Returns the value of the parameter
     * with the given name.
     *
     * @param name the parameter name
     * @param defaultValue the parameter default value
     *
     * @return a boolean {@link Boolean value} of the parameter.
     */
    boolean getBooleanParameter(String name, boolean defaultValue);


    /**
     * Sets the boolean value of the parameter with the given name.
     *
     * @param name parameter name.
     * @param value parameter value.
     * @return current instance of {@code Params}.
     */
    Params setBooleanParameter(String name, boolean value);

    /**
     * Returns the value of the parameter
     * with the given name.
     *
     * @param name the parameter name
     *
     * @return an {@link Object} that represents the value of the parameter.
     */
    Object getParameter(String name);

    /**
     * Sets the value of the parameter with the given name.
     * <p>
     * A {@code null} value may be used to remove the parameter.
     * Setting the parameter to a {@code null} value is
     * same as to remove it.
     *
     * @param name parameter name.
     *
     * @return current instance of {@code Params}.
     */
    Params setParameter(String name, Object value);

}
