/*
 * Checks that each of the files, apps and share channels answers a known method with success and
 * every unknown method with notImplemented.
 */
package app.idroplink.client;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachChannelAnswersAndUnknownMethodsAreNotImplemented() {
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Retaining an empty list answers success with null, even with nothing reopened.
        assertEquals(Arrays.asList("success", null), dart.call("files", "retain", Collections.singletonMap("paths", Collections.emptyList())));
        assertEquals(Arrays.asList("success", false), dart.call("apps", "canInstallPackages", null));
        assertEquals(Arrays.asList("success", null), dart.call("share", "takePending", null));
        for (String channel : new String[]{"files", "apps", "share"}) {
            assertEquals(Collections.singletonList("notImplemented"), dart.call(channel, "noSuchMethod", null));
        }
    }
}
