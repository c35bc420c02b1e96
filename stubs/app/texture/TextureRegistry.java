// Stand-in for Flutter's texture registry (FlutterRenderer): keeps the registered ids and releases them through FlutterJNI.
package app.texture;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.HashSet;
import java.util.Set;

public final class TextureRegistry {
    public final FlutterJNI flutterJNI;
    public final Set<Long> ids = new HashSet<>();

    public TextureRegistry(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** Drops the id and unregisters it from the engine. */
    public void releaseTexture(long id) {
        ids.remove(id);
        flutterJNI.unregisterTexture(id);
    }

    /** An entry's own release: the same as releaseTexture. */
    public void unregister(long id) {
        releaseTexture(id);
    }
}
