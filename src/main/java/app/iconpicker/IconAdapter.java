/*
 * Feeds a grid with one 50 by 50 ImageView per icon entry. It reads the icons list that
 * IconLoadTask assigns once loading ends. Until then, each method that reads the list calls
 * NullChecks.throwUninitialized instead of returning a value.
 */
package app.iconpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import checks.NullChecks;
import icons.IconEntry;
import icons.IconLoaderService;

import java.util.List;

public final class IconAdapter extends BaseAdapter {
    public final IconLoaderService iconLoaderService;
    /**
     * Raw list of IconEntry values. It stays null until IconLoadTask.doInBackground assigns it,
     * and that happens before the adapter is handed to the grid.
     */
    public List icons;

    public IconAdapter(IconLoaderService iconLoaderService) {
        NullChecks.checkParameter("iconLoaderService", iconLoaderService);
        this.iconLoaderService = iconLoaderService;
    }

    @Override
    public final int getCount() {
        List localList = this.icons;
        if (localList != null) {
            return localList.size();
        }
        NullChecks.throwUninitialized("icons");
        throw null;
    }

    @Override
    public final Object getItem(int position) {
        List localList = this.icons;
        if (localList != null) {
            return localList.get(position);
        }
        NullChecks.throwUninitialized("icons");
        throw null;
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NullChecks.checkParameter("parent", parent);
        Context localContext = parent.getContext();
        // A fresh ImageView is built on each call and convertView is ignored, so recycled views
        // are never reused.
        ImageView imageView = new ImageView(localContext);
        // AbsListView.LayoutParams takes pixels, so each cell is 50 pixels square whatever the
        // screen density.
        imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
        List localList = this.icons;
        if (localList == null) {
            NullChecks.throwUninitialized("icons");
            throw null;
        }
        Drawable localDrawable = ((IconEntry) localList.get(position)).drawable;
        imageView.setImageDrawable(localDrawable);
        return imageView;
    }
}
