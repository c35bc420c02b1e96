// Stand-in for the webview plugin's WebViewClient Dart API: holds the registrar its events go through.
package app.webview;

import bridge.Registrar;

public final class ClientEventApi {
    public final Registrar registrar;

    public ClientEventApi(Registrar registrar) {
        this.registrar = registrar;
    }
}
