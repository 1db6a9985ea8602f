// Stand-in for the version helper that older appcompat releases kept in android.support.v7.internal;
// appcompat 25.3.1, which this build uses, no longer has it.
package android.support.v7.internal;

import android.os.Build;

public class VersionUtils {

    public static boolean isAtLeastL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
