// Stand-in for a Flutter texture entry: its owner and the release it still waits for.
package app.texture;

public final class TextureEntry {
    public final TextureHandle owner;
    public Runnable pendingRelease;

    public TextureEntry(TextureHandle owner) {
        this.owner = owner;
    }
}
