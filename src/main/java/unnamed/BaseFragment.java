package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the invoice and estimate tab fragments: short names for the host context and activity.
 */
public class BaseFragment extends Fragment {

    public Context f2() {
        return requireContext();
    }

    public Context getAppContext() {
        return requireContext();
    }

    public Context getBaseContext() {
        return requireContext();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }
}
