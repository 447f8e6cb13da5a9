/*
 * Runs MasterInterfaceHelper.startUpdate against a bound MasterInterface.Stub and against an
 * unbindable action. It checks which states and messages reach the listener and that the
 * connection is released.
 */
package com.dorsaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The master-control update as a host asks for it: the states reach the listener, the bind ends. */
@RunWith(RobolectricTestRunner.class)
public class MasterInterfaceHelperTest {

    @Test
    public void reportsUpdateStatesAndUnbindsWhenDone() {
        Application app = RuntimeEnvironment.getApplication();
        // the master control's side: it starts the update and tells its listener each state
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.dorsaza.tss.mastercontrol", "com.dorsaza.MasterInterface"),
                new MasterInterface.Stub() {
                    @Override
                    public int startUpdate(UpdateStateListener listener) throws RemoteException {
                        // The service passes only the state numbers, 3 and then 4. The text that
                        // arrives with each one in the listener is supplied by the helper.
                        listener.onStateChanged(3);
                        listener.onStateChanged(4);
                        return 1;
                    }
                });
        List<String> states = new ArrayList<>();
        new MasterInterfaceHelper().startUpdate(app, (state, msg) -> states.add(state + " " + msg));
        // Idling the main looper runs the queued connection callback before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3 开始更新, 4 更新完成]", states.toString());
        // Exactly one unbound connection shows that the helper unbinds after the update.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void unreachableServiceReportsConnectFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // With the action unbindable, the bind fails at once, so -2 is reported without the looper
        // being idled.
        shadowOf(app).declareActionUnbindable("com.dorsaza.MasterInterface");
        List<Integer> states = new ArrayList<>();
        new MasterInterfaceHelper().startUpdate(app, (state, msg) -> states.add(state));
        assertEquals("[-2]", states.toString());
    }
}
