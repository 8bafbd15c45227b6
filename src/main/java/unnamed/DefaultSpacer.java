/*
 * A DataProvider subclass that adds no members of its own.
 */
package unnamed;

public final class DefaultSpacer extends DataProvider {
}
