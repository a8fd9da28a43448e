/*
 * Marker interface with no methods for main-activity injection.
 */
package di;

public interface MainActivityInjector {
}
