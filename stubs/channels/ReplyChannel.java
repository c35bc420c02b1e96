// Stand-in for Flutter's BasicMessageChannel: sends one message to Dart and hands on Dart's reply.
package channels;

import messaging.Codec;
import messaging.Messenger;

public final class ReplyChannel {
    /** Receives Dart's reply to a message. */
    public interface Reply {
        void reply(Object reply);
    }

    public final Messenger messenger;
    public final String name;

    public ReplyChannel(Messenger messenger, String name, Codec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(Object message, Reply reply) {
        messenger.sendToDart(name, message, reply == null ? null : reply::reply);
    }
}
