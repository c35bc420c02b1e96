// Stand-in for the share_plus plugin's Share: the context and, while attached, the activity.
package b3;

import android.app.Activity;
import android.content.Context;

public final class n_2 {
    public final Context C;
    public final Activity D;

    public n_2(Context context, Activity activity) {
        this.C = context;
        this.D = activity;
    }
}
