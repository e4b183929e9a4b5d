package net.torranor;

/**
 * A generic, parameterized registry used for resolving {@link String} identifiers to
 * object instances.
 */
public interface Lookup<I> {

    I lookup(String name);

}
