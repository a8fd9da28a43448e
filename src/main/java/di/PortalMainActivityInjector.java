/*
 * Marker interface with no methods for portal main-activity injection.
 */
package di;

public interface PortalMainActivityInjector {
}
