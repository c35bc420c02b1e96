/*
 * Wraps a texture id and one of three targets in a Runnable so the release can run later; the
 * constructor used fixes kind, and run() casts target back by that kind.
 */
package app.texture;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Objects;

/** Deferred texture release task; {@code kind} selects which target does the release. */
public final class TextureReleaser implements Runnable {

	public final int kind;
	public final long textureId;
	public final Object target;

	public TextureReleaser(TextureRegistry target, long textureId) {
		this.kind = 0;
		this.target = Objects.requireNonNull(target);
		this.textureId = textureId;
	}

	public TextureReleaser(TextureEntry target, long textureId) {
		this.kind = 1;
		this.target = Objects.requireNonNull(target);
		this.textureId = textureId;
	}

	public TextureReleaser(long textureId, FlutterJNI target) {
		this.kind = 2;
		this.target = target;
		this.textureId = textureId;
	}

	@Override
	public final void run() {
		// Kind 2 goes to the default branch.
		switch (kind) {
			case 0 -> ((TextureRegistry) target).releaseTexture(textureId);
			case 1 -> {
				TextureEntry entry = (TextureEntry) target;
				// The registry is reached through the entry's owner, which must be a
				// TextureHandle, and is checked before the id is unregistered.
				TextureRegistry registry = ((TextureHandle) entry.owner).registry;
				TextureHandle.checkRegistry(registry);
				registry.unregister(textureId);
				// This release has run, so the entry no longer holds a pending one.
				entry.pendingRelease = null;
			}
			default -> {
				FlutterJNI target = (FlutterJNI) this.target;
				// When the engine is detached, nothing is unregistered.
				if (target.isAttached()) {
					target.unregisterTexture(textureId);
				}
			}
		}
	}
}
