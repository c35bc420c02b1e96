/*
 * Throwable carrying an error code, message and string details; getMessage returns the stored
 * message instead of the superclass's.
 */
package app.webview;

public final class FlutterError extends Throwable {
	public final String code;
	public final String message;
	public final Object details;

	public FlutterError(String code, String message, String details) {
		this.code = code;
		this.message = message;
		this.details = details;
	}

	@Override
	public final String getMessage() {
		return this.message;
	}
}
