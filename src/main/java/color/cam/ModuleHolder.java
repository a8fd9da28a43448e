/*
 * Holds an activity module and a component together as two untyped references.
 */
package color.cam;

public final class ModuleHolder {
    public final Object activityModule;
    public final Object component;

    public ModuleHolder(Object activityModule, Object component) {
        this.activityModule = activityModule;
        this.component = component;
    }
}
