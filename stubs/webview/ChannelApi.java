// Stand-in for the webview plugin's JavaScriptChannel Dart API: holds the registrar its messages go through.
package webview;

import bridge.Registrar;

public final class ChannelApi {
    public final Registrar registrar;

    public ChannelApi(Registrar registrar) {
        this.registrar = registrar;
    }
}
