/*
 * An empty marker interface that declares no members of its own.
 */
package app.iconpicker;

public interface PackageListFragmentInjector {
}
