// Stand-in for Flutter's BasicMessageChannel: sends one message to Dart and hands on Dart's reply.
package channels;

import messaging.Codec;
import messaging.Messenger;

import java.util.function.Consumer;

public final class ReplyChannel {
    /** Receives Dart's reply to a message. */
    public interface Reply extends Consumer<Object> {
        void reply(Object reply);

        @Override
        default void accept(Object reply) {
            reply(reply);
        }
    }

    public final Messenger messenger;
    public final String name;

    public ReplyChannel(Messenger messenger, String name, Codec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(Object message, Reply reply) {
        messenger.sendToDart(name, message, reply);
    }
}
