package di;

import androidx.fragment.app.Fragment;

/** The fragment component under the name the icon picker casts to. */
public final class ApplicationComponent extends FragmentComponent {
    /**
     * Adds nothing. It only forwards both arguments to FragmentComponent.
     */
    public ApplicationComponent(ActivityModule activityComponent, Fragment fragment) {
        super(activityComponent, fragment);
    }
}
