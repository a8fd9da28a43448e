package ui;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
