// Stand-in for Flutter's FlutterJNI, the engine's native bridge: it keeps the registered texture ids and refuses work once detached.
package io.flutter.embedding.engine;

import java.util.HashSet;
import java.util.Set;

public class FlutterJNI {
    public final Set<Long> textures = new HashSet<>();
    public boolean attached = true;

    public boolean isAttached() {
        return attached;
    }

    public void unregisterTexture(long textureId) {
        if (!attached) {
            throw new RuntimeException("Cannot execute operation because FlutterJNI is not attached to native.");
        }
        textures.remove(textureId);
    }
}
