/*
 * Repeated task; the implementations here return true from tick once their work has run.
 */
package unnamed;

public interface Expirable {
    boolean tick();
}
