/*
 * Marker type for the settings service; it declares no methods.
 */
package services;

public interface SettingsService {
}
