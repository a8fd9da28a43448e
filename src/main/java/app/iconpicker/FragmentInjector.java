package app.iconpicker;

import services.IconPickerSource;
import services.PortalSettingsService;

/** A fragment whose services HiltFragmentBase fills when it attaches. */
public abstract class FragmentInjector extends HiltFragmentBase {
    /**
     * Public and non-final so that the base class can assign them.
     */
    public IconPickerSource iconPickerSource;
    public PortalSettingsService portalSettingsService;
}
