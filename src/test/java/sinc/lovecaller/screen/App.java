/*
 * Shared Robolectric helpers that bring the app from its launcher activity to Obrimex_MainActivity
 * and answer the permission request that screen triggers. They also wait on work that finishes on
 * other threads, read icon resource ids, and serve theme files over local HTTP. startMain leaves
 * its controller and the asked permissions in static fields that tests read afterwards. startSite
 * rewrites ApplicationConstant.WEB_SITE, so it has to run before the code that reads that
 * constant.
 */
package sinc.lovecaller.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import sinc.lovecaller.screen.Activities.Obrimex_MainActivity;
import sinc.lovecaller.screen.Utilities.ApplicationConstant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the app as its launcher starts it, and the stand-in themes site. */
public final class App {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Set by each startMain(Intent) call; tests use it to drive lifecycle steps of the latest main
     * screen.
     */
    public static ActivityController<Obrimex_MainActivity> mainController;
    /**
     * Permissions of the last request seen by startMain, in the order they were asked.
     */
    public static String[] askedPermissions;

    /**
     * Starts the manifest's launcher and follows it to the main screen. The permissions that the main
     * screen asks through Dexter are denied, as Dexter takes one request at a time.
     */
    public static Obrimex_MainActivity startMain() throws Exception {
        // The launcher activity is set up only so that it starts the next one; its controller is
        // dropped.
        build(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return startMain(shadowOf(app()).getNextStartedActivity());
    }

    /** Opens the main screen with the given intent, as startMain() does with the launcher's. */
    public static Obrimex_MainActivity startMain(Intent intent) throws Exception {
        mainController = Robolectric.buildActivity(Obrimex_MainActivity.class, intent).setup();
        // The activity the main screen starts next is the one that makes the permission request;
        // build takes its class from the intent.
        ActivityController<? extends Activity> dexter = build(shadowOf(app()).getNextStartedActivity());
        // Idling runs posted work so that the permission request has been made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest ask = shadowOf(dexter.get()).getLastRequestedPermission();
        askedPermissions = ask.requestedPermissions;
        // Discards the next activity recorded on the application, so later getNextStartedActivity
        // calls in tests see only what they trigger.
        shadowOf(app()).getNextStartedActivity();
        // Every requested permission is answered as denied, with the array sized to match, e.g.
        // three permissions give {-1, -1, -1}.
        int[] denied = new int[askedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.get().onRequestPermissionsResult(ask.requestCode, askedPermissions, denied);
        dexter.destroy();
        return mainController.get();
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component and checks that it is an Activity; an
        // intent with no component throws here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Runs the main looper until the condition holds, as Ion answers from its own threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 20000 ms. The condition is checked before each idle, so one
        // that already holds returns without idling, and the assertion fails the test once the
        // deadline passes.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the resource id the image's drawable was created from, so tests can compare icons
     * with R.drawable ids.
     */
    public static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Serves stubs/site, the stand-in for the themes web site, on this machine; WEB_SITE points at it.
     * The missing paths are answered with 404.
     */
    public static HttpServer startSite(String... missing) throws IOException {
        // Files come from stubs/site relative to the working directory, made absolute so the
        // prefix check below compares paths of the same form.
        final Path root = Paths.get("stubs/site").toAbsolutePath();
        // Port 0 lets the system pick a free port, which is read back below for WEB_SITE.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped so resolve treats the request path as relative, and
            // normalize folds any "..". For example /lovegifs/3/theme.gif becomes
            // root/lovegifs/3/theme.gif.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            // A file is served only if it stays under root, is a regular file and is not listed as
            // missing. Missing paths are compared with the raw request path, so they must keep
            // their leading slash.
            boolean served = file.startsWith(root) && Files.isRegularFile(file)
                    && !Arrays.asList(missing).contains(exchange.getRequestURI().getPath());
            byte[] body = served ? Files.readAllBytes(file) : null;
            // A 404 is sent with length -1, meaning no body; a 200 carries the file's exact byte
            // count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The port is known only after the server has bound, and the site's files sit under
        // lovegifs, so WEB_SITE ends there.
        ApplicationConstant.WEB_SITE = "http://127.0.0.1:" + server.getAddress().getPort() + "/lovegifs";
        return server;
    }
}
