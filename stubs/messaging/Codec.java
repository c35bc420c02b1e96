// Stand-in for Flutter's message codec: messages pass as plain Java objects, so it encodes nothing.
package messaging;

public final class Codec {
}
