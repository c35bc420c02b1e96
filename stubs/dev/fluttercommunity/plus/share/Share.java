// Stand-in for the share_plus plugin's Share: the context and, while attached, the activity.
package dev.fluttercommunity.plus.share;

import android.app.Activity;
import android.content.Context;

public final class Share {
    public final Context context;
    public final Activity activity;

    public Share(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
