/*
 * Forwards the text from the action bar's SearchView to the activity's navigator callback, both on
 * every change and on submit.
 */
package databinding;

import androidx.appcompat.widget.SearchView;

import de.calrezo.activitylauncher.MainActivity;

/** Hands the text typed into the action bar search to the activity's navigator. */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public final int mode;

    public SearchQueryListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The navigator may not be set yet; any text typed before then is dropped.
        if (activity.navigator != null) {
            activity.navigator.invoke(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        // Returning false lets the SearchView carry out its default submit handling after the text
        // is forwarded.
        return false;
    }
}
