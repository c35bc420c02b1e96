/*
 * Wraps one object and, when invoked, produces a value chosen by kind: kind 0 reads a Lazy's File,
 * kind 1 returns its File unchanged, kind 2 calls g on a ForegroundService and returns Unit, and
 * any other kind builds a share-provider authority string.
 */
package app.files;

import android.content.Context;

import com.pravera.flutter_foreground_task.service.ForegroundService;

import dev.fluttercommunity.plus.share.Share;

import java.io.File;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResultSupplier implements Function0 {
    public final int kind;
    public final Object value;

    public ResultSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    // Single-expression suppliers; kind selects which value is produced.
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.value;
        switch (kind) {
            case 0:
                Lazy dir = (Lazy) obj;
                // getValue computes the Lazy's File on first use and returns the same value on
                // later calls.
                return (File) dir.getValue();
            case 1:
                File file = (File) obj;
                return file;
            case 2:
                ForegroundService fgService = (ForegroundService) obj;
                fgService.g();
                return Unit.INSTANCE;
            default:
                Share share = (Share) obj;
                Context context = share.activity;
                // The activity is preferred for the package name, and share.context is used when there
                // is no activity.
                if (context == null) {
                    context = share.context;
                }
                // For package name p the result is p.flutter.share_provider, a FileProvider
                // authority string.
                return context.getPackageName() + ".flutter.share_provider";
        }
    }
}
