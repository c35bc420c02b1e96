// Stand-in for the webview plugin's API registrar: the messenger and codec its Dart channels use.
package bridge;

import messaging.Codec;
import messaging.Messenger;

public final class Registrar {
    public final Messenger messenger;

    public Registrar(Messenger messenger) {
        this.messenger = messenger;
    }

    public Codec codec() {
        return new Codec();
    }
}
