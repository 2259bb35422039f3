// Stand-in for the maker's permission module (not served): the outcome of a permission request.
package permissioncheck;

import android.app.Activity;
import android.util.Log;

public abstract class BasePermissionResultListener {
    public abstract void onSuccess(Activity activity);

    public void onFailure(Activity activity) {
        Log.w("PermissionUtil", "permission denied in " + activity);
    }
}
