/*
 * Empty class with no fields or methods; it holds nothing.
 */
package session;

public class User {
}
