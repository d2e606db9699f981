// Stand-in for androidx.core (not served as a jar): only the member the project calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    /** The permission state of this process; a null permission throws IllegalArgumentException. */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
