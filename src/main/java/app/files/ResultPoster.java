/*
 * Delivers a string to ResultCallback.success when run; kind 0 and every other kind take the same
 * path, and the string may be null for file info results.
 */
package app.files;

import app.callback.ResultCallback;

/**
 * 投遞結果到主執行緒。
 * kind: 0=檔案資訊 JSON（可為 null），其他=圖示 Base64
 */
public final class ResultPoster implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final String message;

    public ResultPoster(ResultCallback callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                // For kind 0 a null message means no file info could be read.
                this.callback.success(this.message);
            }
            default -> {
                this.callback.success(this.message);
            }
        }
    }
}
