/*
 * Feeds ConnectivityChangeObserver hand-made NetworkInfo objects and counts listener calls. A
 * Wi-Fi connection reported twice notifies once. A Wi-Fi disconnect adds nothing, and a later
 * connected mobile network adds one more. Listener calls are expected on the light executor, so
 * settle waits behind them before each count is read.
 */
package com.jd.framework.network;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.framework.network.dialing.ConnectivityChangeObserver;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeObserverTest {

    /**
     * Builds a NetworkInfo through Robolectric's shadow with the given type and connected state.
     */
    private static NetworkInfo network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // Sets the type name by reflection to WIFI or MOBILE so it agrees with the type number.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    private static void settle() throws Exception {
        // Submits an empty task to the same executor and waits up to five seconds for it, so the
        // work queued before it is expected to have run.
        GlobalExecutorService.lightExecutorService().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void notifiesOnlyASwitchToAUsableNetwork() throws Exception {
        ConnectivityChangeObserver observer = new ConnectivityChangeObserver(RuntimeEnvironment.getApplication());
        AtomicInteger changes = new AtomicInteger();
        observer.addEventListener(changes::incrementAndGet);
        observer.checkConnect(network(ConnectivityManager.TYPE_WIFI, true));
        // The same connected Wi-Fi state a second time must not count as a switch.
        observer.checkConnect(network(ConnectivityManager.TYPE_WIFI, true));
        settle();
        assertEquals(1, changes.get());
        // A disconnect alone is not a usable network, so it adds no call.
        observer.checkConnect(network(ConnectivityManager.TYPE_WIFI, false));
        // Switching to a connected mobile network is a new usable network and makes the second
        // call.
        observer.checkConnect(network(ConnectivityManager.TYPE_MOBILE, true));
        settle();
        assertEquals(2, changes.get());
    }
}
