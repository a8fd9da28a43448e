/*
 * Lists the activities of the package named in the fragment arguments, using the package entry
 * from the injected iconPickerSource. Each row shows the activity's label and class name. A click
 * navigates to the details fragment, passing the package and class as arguments.
 */
package de.calrezo.activitylauncher.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.navigation.fragment.NavHostFragment;

import app.iconpicker.FragmentInjector;

import de.calrezo.activitylauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import services.IconPickerSource;

/** The activities of one package; a click opens the details of that activity. */
public final class ActivityListFragment extends FragmentInjector {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String packageName = requireArguments().getString("packageName");
        IconPickerSource.PackageEntry entry = iconPickerSource.getPackage(packageName);
        // An unknown package gives an empty list instead of a crash.
        List<ActivityInfo> activities = entry != null ? entry.activities : Collections.emptyList();
        List<String> names = new ArrayList<>();
        for (ActivityInfo activity : activities) {
            // The label and the class name appear on two lines of one simple list item.
            names.add(activity.loadLabel(requireContext().getPackageManager()) + "\n" + activity.name);
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Bundle arguments = new Bundle();
            arguments.putString("packageName", packageName);
            // Row positions match the indices of activities, because names was built from that
            // same list in order.
            arguments.putString("className", activities.get(position).name);
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_activityListFragment_to_activityDetailsFragment, arguments);
        });
        return list;
    }
}
