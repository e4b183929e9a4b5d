/*
 * Keeps parameters in a name-to-object map and implements the Params lookup, store and copy
 * operations over it. setParameter is the only writer: a null name is ignored and a null value
 * deletes the entry. copy() goes through clone(), which gives the new object its own map and fills
 * it with copyTo, so later writes to either object leave the other unchanged.
 */
package params;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class BasicParams extends AbstractParams implements Serializable, Cloneable {
    private Map<String, Object> parameters = new ConcurrentHashMap<>();

    @Override
    public Params copy() {
        try {
            return (Params) clone();
        } catch (CloneNotSupportedException ex) {
            throw new UnsupportedOperationException("Cloning not supported");
        }
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        final BasicParams clone = (BasicParams) super.clone();
        // super.clone() shares this map; the copy gets its own
        clone.parameters = new ConcurrentHashMap<>();
        copyTo(clone);
        return clone;
    }

    @Override
    public Set<String> getParameterNames() {
        // Returns a snapshot, so callers can change the set or iterate over it while the map
        // changes.
        return new HashSet<>(this.parameters.keySet());
    }

    @Override
    public Object getParameter(final String name) {
        return parameters.get(name);
    }

    /**
     * Passes each stored value object itself, so a mutable value ends up shared by both holders.
     */
    public void copyTo(Params params) {
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            params.setParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Params setParameter(String name, Object value) {
        if (name == null) {
            return this;
        }
        if (value != null) {
            parameters.put(name, value);
        } else {
            parameters.remove(name);
        }
        return this;
    }

}
