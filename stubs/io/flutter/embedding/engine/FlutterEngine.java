// Stand-in for Flutter's FlutterEngine: here it only holds the messenger that the channels use.
package io.flutter.embedding.engine;

import messaging.Messenger;

public class FlutterEngine {
    public final Messenger messenger = new Messenger();
}
