/*
 * On its first start, finds the first camera that reports a flash unit and starts a
 * self-rescheduling runnable on the main looper that toggles that camera's torch. onDestroy
 * cancels the runnable and turns the torch off. Torch mode needs API 23, so on older versions a
 * start does nothing.
 */
package obrimex.lovecaller.screen.utils;

import android.app.Service;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Flashes the camera light on and off while it runs; CallStateListner runs it while the phone
 * rings. The light is off once it stops.
 */
public class LocalServiceCall extends Service {

    /**
     * Half a blink: the light is on for 300 ms and then off for 300 ms, so one full cycle takes
     * 600 ms.
     */
    private static final long BLINK_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraManager cameras;
    private String cameraId;
    /**
     * Changes only when setTorchMode succeeds, so after a failed toggle the next run tries the
     * same target state again.
     */
    private boolean lit;

    /**
     * Each run queues itself again, so removeCallbacks is the only thing that stops the loop.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            torch(!lit);
            handler.postDelayed(this, BLINK_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again for every ringing broadcast: the first start finds the camera.
        if (cameraId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameras = (CameraManager) getSystemService(CAMERA_SERVICE);
            try {
                for (String id : cameras.getCameraIdList()) {
                    if (Boolean.TRUE.equals(cameras.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        handler.post(blink);
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                Log.e("LocalServiceCall", "no camera", e);
            }
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void torch(boolean on) {
        try {
            cameras.setTorchMode(cameraId, on);
            lit = on;
        } catch (CameraAccessException e) {
            Log.e("LocalServiceCall", "torch unavailable", e);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(blink);
        // torch is only called once a camera was found, since cameraId is set only together with
        // cameras.
        if (cameraId != null) {
            torch(false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
