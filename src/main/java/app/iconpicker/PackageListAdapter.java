/*
 * Shows the installed packages in a RecyclerView, filtered by the search text. Each call to
 * setQuery rebuilds the shown list from IconPickerSource.getPackages and redraws the whole list,
 * so the list stays empty until the first call. A click on a bound row navigates to that package's
 * activity list, or reports the package name to failedToLoadPackageClickListener when the package
 * is marked failed.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import services.IconPickerSource;

/** The installed packages, filtered by the search text; a click opens the package's activities. */
public final class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.Holder> {
    public final IconPickerSource iconPickerSource;
    public Function1<String, Unit> failedToLoadPackageClickListener;
    /**
     * Holds the filtered rows. Positions in onBindViewHolder and the count in getItemCount both
     * index into this list.
     */
    private final List<IconPickerSource.PackageEntry> shown = new ArrayList<>();

    public PackageListAdapter(IconPickerSource iconPickerSource) {
        this.iconPickerSource = iconPickerSource;
    }

    public void setQuery(String query) {
        // The query is trimmed and lower-cased with Locale.ROOT, so matching ignores case and
        // surrounding spaces. An empty filter matches every package, because contains("") is true.
        String filter = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (IconPickerSource.PackageEntry entry : iconPickerSource.getPackages()) {
            // A package matches on its label or its package name. For example, the query " Cam "
            // becomes "cam" and matches the label "Camera".
            if (entry.label.toLowerCase(Locale.ROOT).contains(filter)
                    || entry.packageName.toLowerCase(Locale.ROOT).contains(filter)) {
                shown.add(entry);
            }
        }
        // The whole set is redrawn because rows may have been added or removed at any position.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IconPickerSource.PackageEntry entry = shown.get(position);
        holder.icon.setImageDrawable(entry.icon);
        holder.label.setText(entry.label);
        holder.packageName.setText(entry.packageName);
        holder.itemView.setOnClickListener(view -> {
            // A failed package has no activity list to open. If no listener is set, the click does
            // nothing.
            if (!entry.failed) {
                Navigation.findNavController(view).navigate(new PackageListToActivityList(entry.packageName));
            } else if (failedToLoadPackageClickListener != null) {
                failedToLoadPackageClickListener.invoke(entry.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView packageName;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
            packageName = view.findViewById(R.id.packageName);
        }
    }
}
