// Stand-in for the owner of Flutter's texture entries: the registry its entries release through.
package app.texture;

public final class TextureHandle {
    public final TextureRegistry registry;

    public TextureHandle(TextureRegistry registry) {
        this.registry = registry;
    }

    public static void checkRegistry(TextureRegistry registry) {
        if (registry == null) {
            throw new IllegalStateException("Texture registry is not attached");
        }
    }
}
