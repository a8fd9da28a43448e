/*
 * Shows one activity's package and class, read from the fragment arguments, together with its icon
 * from the PackageManager. Tapping the icon opens an IconPickerDialogFragment with this fragment
 * as its callbacks. onIconPicked then puts the chosen drawable into the same ImageView.
 */
package de.calrezo.activitylauncher.ui;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.iconpicker.FragmentInjector;
import app.iconpicker.IconPickerCallbacks;
import app.iconpicker.IconPickerDialogFragment;

import de.calrezo.activitylauncher.R;

import icons.IconEntry;

/** Package and class of one activity, and its icon, which a tap lets the user pick anew. */
public final class ActivityDetailsFragment extends FragmentInjector implements IconPickerCallbacks {
    public ImageView icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_details, container, false);
        String packageName = requireArguments().getString("packageName");
        String className = requireArguments().getString("className");
        ((TextView) view.findViewById(R.id.tiPackage)).setText(packageName);
        ((TextView) view.findViewById(R.id.tiClass)).setText(className);
        icon = view.findViewById(R.id.activityIcon);
        // The activity may be missing or unknown; NameNotFoundException falls back to the app's
        // launcher icon.
        try {
            icon.setImageDrawable(requireContext().getPackageManager()
                    .getActivityIcon(new ComponentName(packageName, className)));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.ic_launcher);
        }
        icon.setOnClickListener(v -> {
            IconPickerDialogFragment picker = new IconPickerDialogFragment();
            // The callbacks are set before show, so the dialog's click listener can report the
            // pick back to this fragment.
            picker.pickerCallbacks = this;
            picker.show(getChildFragmentManager(), "IconPickerDialogFragment");
        });
        return view;
    }

    @Override
    public void onIconPicked(IconEntry entry) {
        // Changes only the displayed image. The icon field is assigned in onCreateView, so this
        // must run after the view exists.
        icon.setImageDrawable(entry.drawable);
    }
}
