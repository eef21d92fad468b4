/*
 * Empty final class with no fields or methods of its own.
 */
package abtest.api;

public final class AbTestSupport {
}
