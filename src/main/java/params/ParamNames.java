/*
 * Exposes the set of parameter names that an implementation currently holds.
 */
package params;

import java.util.Set;

@Deprecated
public interface ParamNames {

    Set<String> getParameterNames();

}
