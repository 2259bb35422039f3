// Stand-in for the maker's permission module (not served): asks for the permissions not yet granted (through a
// headless fragment that receives the answer) and reports success only when all are granted.
package permissioncheck;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public static void request(Activity activity, BasePermissionResultListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess(activity);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.mListener = listener;
        f.mPermissions = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(f, "permission_request").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        BasePermissionResultListener mListener;
        String[] mPermissions;

        @Override
        public void onStart() {
            super.onStart();
            if (mPermissions != null) {
                requestPermissions(mPermissions, 1);
                mPermissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null && activity != null) {
                if (granted) {
                    mListener.onSuccess(activity);
                } else {
                    mListener.onFailure(activity);
                }
            }
        }
    }
}
