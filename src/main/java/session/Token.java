/*
 * Empty class: no fields or methods, so it carries no data.
 */
package session;

public class Token {
}
