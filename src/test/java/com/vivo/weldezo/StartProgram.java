/*
 * Drives the app under Robolectric into one of its first screens, then draws each window to a PNG
 * file and prints its view tree. The launcher opens directly, the device page opens after bonding
 * an earbud, and the full user path runs from a connected Earbud. The test method picks the path
 * from the "screen" system property. The static helpers are shared with other tests: start turns a
 * recorded Intent into a running activity, bondEarbud and installTheProgram prepare the Bluetooth
 * adapter and package manager, and reportInitialDisplayDensity must run before the device page is
 * started because the page reads the density while it opens.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManagerHolder;

import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way a phone does, for the README's start command:
 * {@code mvn -B test -Dtest=StartProgram} opens the launcher screen, {@code -Dscreen=home} the
 * device page for a bonded earbud, {@code -Dscreen=earbud} the device page as a user reaches it
 * with the stand-in earbud connected (and prints its rows). Saves a screenshot to
 * target/screenshots and prints the view tree.
 */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
public class StartProgram {
    // printRows looks up the connection state under this same address in DeviceManagerHolder, so
    // the bonded device and that lookup agree only while both use this value.
    static final String EARBUD_ADDRESS = "00:11:22:33:44:55";

    @Test
    public void start() throws Exception {
        // Any value other than "earbud" or "home", including an unset property, opens the
        // launcher. The value also names the files: -Dscreen=home writes
        // target/screenshots/home.png.
        String screen = System.getProperty("screen", "guide");
        Activity activity = "earbud".equals(screen) ? startWithEarbud(Earbud.connect())
                : "home".equals(screen) ? openDevicePage() : openLauncher();
        File file = new File("target/screenshots/" + screen + ".png");
        saveScreenshot(activity.getWindow().getDecorView(), file);
        System.out.println("Screen: " + activity.getClass().getName() + ", screenshot: " + file);
        printTree(activity.getWindow().getDecorView(), "");
        // A dialog such as the privacy notice sits in its own window, which the activity's decor
        // view does not draw, so it gets a separate screenshot and tree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            File dialogFile = new File("target/screenshots/" + screen + "-dialog.png");
            saveScreenshot(dialog.getWindow().getDecorView(), dialogFile);
            System.out.println("Dialog over it, screenshot: " + dialogFile);
            printTree(dialog.getWindow().getDecorView(), "");
        }
        // Only the earbud path has the device page's preference fragment and a connected device in
        // the manager, both of which printRows reads.
        if ("earbud".equals(screen)) {
            printRows(activity);
        }
    }

    /**
     * The device page as a user reaches it with the stand-in earbud connected: the launcher, its
     * Confirm, the main screen, a tap on the listed earbud, Agree on the privacy notice.
     */
    static Activity startWithEarbud(Earbud earbud) throws Exception {
        MainScreenJobsTest.pointTheUpdateCheckAtAClosedPort();
        EarbudJobsTest.waitForEarbud(earbud, "27:541");
        Activity guide = openLauncher();
        guide.findViewById(R.id.next_button).performClick();
        // Idling runs the click's posted work, so the guide's next started activity has been
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = start(shadowOf(guide).getNextStartedActivity());
        // Three seconds of simulated time let the main screen's delayed tasks run. The device list
        // still fills on its own schedule, so the first row is awaited before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView devices = main.findViewById(R.id.list_devices);
        DevicePageJobsTest.settleUntil(() -> devices.getChildAt(0) != null);
        devices.getChildAt(0).performClick();
        // Set before the device page starts, because the page's tip card reads the initial density
        // as the page opens.
        reportInitialDisplayDensity();
        Activity page = start(shadowOf(main).getNextStartedActivity());
        // button1 is the positive button of the latest dialog, the privacy notice shown over the
        // page. If no dialog was shown, this throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DevicePageJobsTest.settle();
        return page;
    }

    // Resolves the intent through the package manager, so an implicit intent works as well as an
    // explicit one. If nothing resolves, resolveActivity returns null and this throws. The
    // activity is taken to visible, so its window is attached as on a phone.
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
    }

    /** The device page's rows as its list shows them, then the earbud's battery and connection. */
    static void printRows(Activity page) {
        // If the fragment under this id is missing, the next line throws. If it is not a
        // PreferenceFragmentCompat, the cast fails.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(2131362728);
        // The adapter holds the flattened rows the list shows, so hidden preferences are left out
        // and category headers appear as rows of their own.
        PreferenceGroupAdapter rows = (PreferenceGroupAdapter) fragment.getListView().getAdapter();
        System.out.println("Rows of the device page:");
        for (int i = 0; i < rows.getItemCount(); i++) {
            Preference row = rows.getItem(i);
            System.out.println("  " + row.getKey() + ": " + row.getTitle() + (row.getSummary() == null ? "" : " (" + row.getSummary() + ")"));
        }
        View card = EarbudJobsTest.row(page, "device_info");
        System.out.println("Battery: left " + battery(card, R.id.left_battery) + ", right " + battery(card, R.id.right_battery)
                + ", case " + battery(card, R.id.case_battery) + "; connection: "
                + DeviceManagerHolder.MANAGER.getDevice(EARBUD_ADDRESS).getState());
    }

    static String battery(View card, int id) {
        // A missing id gives null from findViewById and then a NullPointerException.
        return ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(id)).getBatteryProcess();
    }

    /** The launcher activity of the manifest, through the activity controller. */
    static Activity openLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the manifest's main launcher activity. The class is then
        // loaded from the intent's component name, so no resolution step is needed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
    }

    /** The device page, opened as ThirdAppMainActivity opens it for a bonded earbud. */
    static Activity openDevicePage() throws Exception {
        // ThirdAppMainActivity asks for these before it opens the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // Permissions come first and bonding second, so the page finds the device already bonded
        // when it opens.
        BluetoothDevice device = bondEarbud();
        reportInitialDisplayDensity();
        Bundle args = new Bundle(1);
        args.putParcelable("device", device);
        args.putString("device_address", device.getAddress());
        Intent intent = new Intent("com.vivo.tws.advanced_settings_activity");
        // The page reads the device and address from the fragment-arguments bundle, and the
        // address again from the top-level extra, so both are filled.
        intent.putExtra(":settings:show_fragment_args", args);
        intent.putExtra("device_address", device.getAddress());
        Class<? extends Activity> type = Class.forName("com.vivo.tws.settings.home.view.HomeActivity")
                .asSubclass(Activity.class);
        // Setting the class name makes the intent explicit, so HomeActivity opens whatever
        // activity the action alone would resolve to.
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
    }

    /**
     * A phone's window service reports the display's initial density, which the page's tip card
     * reads; Robolectric's answers 0.
     */
    static void reportInitialDisplayDensity() throws Exception {
        // The proxy implements IWindowManager and routes getInitialDisplayDensity to
        // InitialDensity, which answers the current density. For example, an xxhdpi configuration
        // answers 480. The static field is replaced for every later caller in this sandbox.
        Object windowService = ReflectionHelpers.createDelegatingProxy(Class.forName("android.view.IWindowManager"),
                new InitialDensity());
        ReflectionHelpers.setStaticField(Class.forName("android.view.WindowManagerGlobal"), "sWindowManagerService", windowService);
        // The grid helpers read it once and keep it.
        ReflectionHelpers.setStaticField(Class.forName("app.grid.GridSystemFactory"), "defaultDensity", -1);
    }

    // Its method's name and int parameter must match IWindowManager's, or the delegating proxy
    // finds no method to route the call to.
    public static final class InitialDensity {
        public int getInitialDisplayDensity(int displayId) {
            return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi;
        }
    }

    static BluetoothDevice bondEarbud() {
        // Must come first, so the program's own service calls pass the package checks before any
        // Bluetooth state is read.
        installTheProgram();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(EARBUD_ADDRESS);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds only this device, so a query for bonded devices returns exactly
        // this earbud.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /**
     * The phone's package manager knows the program's package for its uid, signed as the program
     * is (its service's binder lets the program's own calls through); Robolectric's knows neither.
     */
    static void installTheProgram() {
        Context context = RuntimeEnvironment.getApplication();
        // Maps this process's uid to the app's package, so a uid-to-package lookup finds the
        // program itself.
        shadowOf(context.getPackageManager()).setPackagesForUid(Process.myUid(), context.getPackageName());
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
    }

    /** Saves every window that is open (activities, dialogs), for ProgramTestRunner's -Dscreenshots. */
    static void saveWindows(String name) throws Exception {
        // Idling first lets pending window attaches and layouts finish. mViews holds the root view
        // of every attached window in the order they were added, so the file index follows that
        // order: name-0.png, name-1.png and so on.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            File file = new File("target/screenshots/" + name + "-" + i + ".png");
            saveScreenshot(root, file);
            // The cast holds for roots added through the window manager, whose params carry the
            // window's title.
            System.out.println("Window " + i + " (" + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle()
                    + "): " + file);
            printTree(root, "  ");
        }
    }

    static void saveScreenshot(View root, File file) throws Exception {
        // A root that was never laid out has zero width and height, so the fallback of 1080 by
        // 2340 pixels still gives a bitmap to draw into.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 2340;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Prints one line per view, depth-first, with children indented two more spaces. A line such
    // as android.widget.TextView #title "Hi" [0,0 1080x120] gives the left and top offsets within
    // the parent, then the width by height.
    static void printTree(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Ids of 0 or NO_ID, and views without resources, have no entry name to look up, so the id
        // part is left empty.
        String id = view.getId() != View.NO_ID && view.getId() != 0 && view.getResources() != null ? idName(view) : "";
        System.out.println(indent + view.getClass().getName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static String idName(View view) {
        // Ids made at runtime have no resource entry; the lookup then throws, and the view is
        // printed without an id.
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
