// Stand-in for androidx's ActivityResultContracts: only the photo picker contract's item limit.
package androidx.activity.result.contract;

import android.os.Build;
import android.provider.MediaStore;

public final class ActivityResultContracts {
    public static class PickMultipleVisualMedia {
        /** At most the platform picker's limit where that picker exists. */
        public final int maxItems = Build.VERSION.SDK_INT >= 33 ? MediaStore.getPickImagesMaxLimit() : Integer.MAX_VALUE;
    }
}
