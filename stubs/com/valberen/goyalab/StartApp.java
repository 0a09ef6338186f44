package com.valberen.goyalab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;
import com.otaliastudios.cameraview.CameraStandIn;
import com.otaliastudios.cameraview.CameraView;
import com.valberen.goyalab.service.DeviceService;
import com.valberen.goyalab.stubs.BleDeviceStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the host's part (Android) under Robolectric. It installs the device stand-ins
 * (camera, BLE device), sends the launcher intent, lets the clock run, starts each activity and
 * service the app asks for, then prints the screen that shows and saves a picture of it under
 * target/screens/. With -Dsteps=a,b,... it then acts as the user, one step at a time, printing
 * and saving the screen after each: a view id name is clicked; "text:T" clicks the view showing T;
 * "page:ID" turns the pager ID to its next page; "dialog:yes" / "dialog:no" answers the dialog;
 * "picture" has the camera answer with a picture of the lamp; "frames:N" sends N camera frames;
 * "wait:MS" lets the clock run MS milliseconds more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    /** The lamp the camera looks at: its 436, 488, 546 and 612 nm lines, at these columns of a 1080 x 1728 scene. */
    static final CameraStandIn.Spectrum LAMP = new CameraStandIn.Spectrum(1080, 1728, 700, 1000,
            new int[] {480, 540, 600, 660}, CameraStandIn.LAMP_COLORS);

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Test
    public void start() throws Exception {
        BleDeviceStandIn.Companion.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show("start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            act(step.trim());
            run(3000);
            show(++n + "-" + step.trim().replaceAll("[^A-Za-z0-9]", "_"));
        }
    }

    /** Starts the activity and each one it asks for in turn, until one stays. */
    private Activity launch(Intent intent) throws Exception {
        Activity shown = null;
        while (intent != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                run(100);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return shown;
    }

    /** Lets the clock run, starting the services the app asks for. */
    private void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(DeviceService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private void act(String step) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (step.startsWith("wait:")) {
            run(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("dialog:")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(step.endsWith("yes") ? AlertDialog.BUTTON_POSITIVE
                    : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else if (step.startsWith("text:")) {
            View view = find(root, step.substring(5));
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("page:")) {
            ViewPager pager = root.findViewById(id(step.substring(5)));
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (step.equals("picture")) {
            new CameraStandIn((CameraView) root.findViewById(id("cameraView"))).takePicture(LAMP);
        } else if (step.startsWith("frames:")) {
            CameraStandIn camera = new CameraStandIn((CameraView) root.findViewById(id("cameraView")));
            for (int i = 0; i < Integer.parseInt(step.substring(7)); i++) {
                camera.sendFrame(LAMP);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        } else {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(step)) : null;
            (view != null ? view : root.findViewById(id(step))).performClick();
        }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the activity and the screen it shows, and saves a picture of it. */
    private void show(String name) throws Exception {
        String text = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof NavHostFragment) {
                    Fragment shown = f.getChildFragmentManager().getPrimaryNavigationFragment();
                    text += " / " + (shown == null ? "-" : shown.getClass().getSimpleName());
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + text + "  (" + file + ")");
    }
}
