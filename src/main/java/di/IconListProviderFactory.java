package di;

import color.cam.ModuleHolder;

/** Hands the icon picker the modules it builds its icon loader from. */
public final class IconListProviderFactory {
    /**
     * Set once; each factory gets its own holder from the provider.
     */
    public final ModuleHolder dependencies;

    public IconListProviderFactory(ModuleHolder dependencies) {
        this.dependencies = dependencies;
    }
}
