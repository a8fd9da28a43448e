/*
 * Loads every icon set named by the loader service's requests on a background thread. It merges
 * their icons into one list, de-duplicated and sorted by name, and stores that list in the
 * adapter. onPostExecute then puts the adapter on the picker fragment's grid. doInBackground
 * publishes a progress count as each request starts and skips any request whose load throws. It
 * writes adapter.icons before returning, so the main thread receives an adapter that is already
 * filled.
 */
package app.iconpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;
import checks.NullChecks;
import collections.CollectionUtils;
import collections.EmptyItems;
import collections.IndexedItem;
import collections.IndexedIterator;
import common.ListUtils;
import icons.IconEntry;
import icons.IconInfo;
import icons.IconLoaderService;
import icons.IconRequest;
import icons.IconSet;
import results.Failures;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class IconLoadTask extends AsyncTask {

    public final IconPickerDialogFragment fragment;

    public IconLoadTask(Context view, IconAdapter adapter, IconPickerDialogFragment items) {
        super();
        NullChecks.checkParameter("context", view);
        this.fragment = items;
        NullChecks.checkExpression("getText(...)", view.getText(2131886149));
        NullChecks.checkExpression("getPercentInstance(...)", NumberFormat.getPercentInstance());
        this.adapter = adapter;
    }

    public final IconAdapter adapter;

    @Override
    public final Object doInBackground(Object[] params) {
        NullChecks.checkParameter("params", (Void[]) params);
        IconAdapter adapter = this.adapter;
        IconLoaderService iconLoaderService = adapter.iconLoaderService;
        iconLoaderService.getClass();
        // The TreeMap is keyed by icon name, so entries come out in String order and a later icon
        // replaces the drawable of an earlier icon with the same name. For example, icons named b,
        // a, b give entries a and b, with b holding the second drawable.
        TreeMap map = new TreeMap<>();
        List requests = iconLoaderService.requestSource.requests;
        requests.size();
        // Publishes 0 first, then index plus 1 as each request starts, so three requests yield 0,
        // 1, 2, 3.
        publishProgress(new Integer[]{0});
        // IndexedIterator pairs each request with its position. The loop tests the wrapped source
        // iterator directly for hasNext.
        IndexedIterator iterator = new IndexedIterator(requests.iterator());
        while (((Iterator) iterator.source).hasNext()) {
            IndexedItem indexed = (IndexedItem) iterator.next();
            publishProgress(new Integer[]{Integer.valueOf(indexed.index + 1)});
            try {
                IconSet iconSet = iconLoaderService.iconSetLoader.load(((IconRequest) indexed.value).key);
                IconInfo info = iconSet.mainIcon;
                // The list starts with the main icon when it is not null, or with an empty list
                // otherwise, and adds the set's own icons after it.
                ArrayList list = (ArrayList) CollectionUtils.plus(info != null ? ListUtils.listOf(info) : EmptyItems.INSTANCE, (Iterable) iconSet.icons);
                for (IconInfo icon : (ArrayList<IconInfo>) list) {
                    String key = icon.name;
                    // Unnamed icons are dropped because a TreeMap with natural ordering rejects
                    // null keys.
                    if (key != null) {
                        map.put(key, icon.drawable);
                    }
                }
            } catch (Throwable e) {
                // A failing request is caught inside the loop, so the loop moves on and the other
                // sets still load.
                Failures.createFailure(e);
            }
        }
        ArrayList entries = new ArrayList<>(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            IconEntry entry1 = new IconEntry((String) entry.getKey(), (Drawable) entry.getValue());
            entries.add(entry1);
        }
        // The adapter is filled here, off the main thread, and only then returned as the result
        // that onPostExecute receives.
        adapter.icons = CollectionUtils.toList(entries);
        return adapter;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        IconPickerDialogFragment iconPickerDialogFragment = this.fragment;
        // A null fragment skips all UI work, and the loaded adapter is then not shown.
        if (iconPickerDialogFragment != null) {
            IconAdapter adapter = (IconAdapter) result;
            NullChecks.checkParameter("value", adapter);
            // Hides the progress bar and shows the grid. Any exception
            // here, such as a null binding, shows a toast instead.
            try {
                NullChecks.checkNotNull(iconPickerDialogFragment.binding);
                ((GridView) iconPickerDialogFragment.binding.gridView).setAdapter(adapter);
                NullChecks.checkNotNull(iconPickerDialogFragment.binding);
                ((ProgressBar) iconPickerDialogFragment.binding.progressBar).setVisibility(View.GONE);
                NullChecks.checkNotNull(iconPickerDialogFragment.binding);
                ((GridView) iconPickerDialogFragment.binding.gridView).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(iconPickerDialogFragment.getActivity(), 2131886156, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
