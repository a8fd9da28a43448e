package components;

import dagger.hilt.internal.GeneratedComponentManager;

/** A holder of a component: the application and the Java activities give theirs through component(). */
public interface ComponentProvider extends GeneratedComponentManager<Object> {
    Object component();

    /**
     * Lets Hilt's lookup reach component() without each holder overriding both methods.
     */
    @Override
    default Object generatedComponent() {
        return component();
    }
}
