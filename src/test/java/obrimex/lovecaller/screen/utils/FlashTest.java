/*
 * Tests that a ringing call starts LocalServiceCall, that the service blinks the torch of a camera
 * that has a flash, and that answering the call stops it. Each test first runs cameraWithFlash. It
 * then feeds phone states through phoneState, which drains the main looper so receivers and posted
 * work run before the assertions. The shadow application only records service starts, so the test
 * builds and starts the service itself from the recorded intent.
 */
package obrimex.lovecaller.screen.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinc.lovecaller.screen.App.app;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    /**
     * Shadowed camera service shared by the setup and the torch checks; camera id "0" is the only
     * one registered.
     */
    private CameraManager cameras;

    @Before
    public void cameraWithFlash() {
        cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // Without FLASH_INFO_AVAILABLE set to true the camera reports no flash, and the tests read
        // the torch mode of id "0".
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);
    }

    private static void phoneState(int state, String extraState) {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state and the broadcast's EXTRA_STATE are set together, so a receiver
        // that reads either one sees the same state.
        shadowOf(telephony).setCallState(state, "5550100");
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState));
        // Broadcasts are delivered through the main looper, so idling here runs the receivers
        // before the caller checks started or stopped services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingFlashesTheTorchUntilTheCallIsAnswered() {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        Intent flash = shadowOf(app()).getNextStartedService();
        assertEquals(LocalServiceCall.class.getName(), flash.getComponent().getClassName());
        // The shadow only records the start, so the service is created here and given start
        // command flags 0 and start id 1 to make it run.
        ServiceController<LocalServiceCall> service = Robolectric.buildService(LocalServiceCall.class, flash).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Torch on at first, off after 300 ms and on again after another 300 ms: each blink phase
        // the test expects lasts 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(LocalServiceCall.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The stop is only recorded, so destroy runs the service's teardown. Idling 900 ms
        // afterwards, three blink phases, checks that no pending step turns the torch back on.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // The next call starts it once more, and only once.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(shadowOf(app()).getNextStartedService());
        // A second getNextStartedService returning null shows that the new ringing state queued
        // exactly one service start.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void ringingStartsNoFlashWhenItIsTurnedOff() {
        // apply writes the preference before the broadcast, so the receiver reads the flashlight
        // setting as off.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("Callerscreen_prefs_flashlight", false).apply();
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
