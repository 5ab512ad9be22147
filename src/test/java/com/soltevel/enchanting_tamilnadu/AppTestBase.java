/*
 * Shared helpers for Robolectric tests that drive the app through its real entry points. startApp
 * resolves the launcher intent from the manifest and sets up Options. follow takes the intent an
 * activity started last and sets up the screen it names, and openGuide chains the two to reach a
 * TravelPage. Static state that outlives any activity is reset before each test. The other helpers
 * find views by resource name, read text and visibility, seed the location and the premium file,
 * and reach private members by reflection.
 */
package com.soltevel.enchanting_tamilnadu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user would: from the launcher, through the screens that it starts. */
abstract class AppTestBase {

    /**
     * Options.isPremium, TravelPage's user coordinates and the billing stub's paid flag are
     * static, so they persist between tests in one run. Resetting them gives every test a free,
     * unpaid start with zero user coordinates.
     */
    @Before
    public void resetProcessState() {
        Options.isPremium = false;
        TravelPage.userLatitude = 0;
        TravelPage.userLongitude = 0;
        InAppBilling.setPaid(false);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    static ActivityController<Options> startApp() {
        // Taking the launch intent from the package manager makes the test fail if the manifest
        // stops naming Options as the launcher, instead of building Options directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.soltevel.enchanting_tamilnadu");
        assertEquals(Options.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the returned menu is fully laid out
        // and clickable.
        return Robolectric.buildActivity(Options.class, launch).setup();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second follow
        // for the same tap gets null. The class-name check catches a tap that started a different
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Reusing the started intent keeps its extras, such as a guide's ResourceID and Title, for
        // the new activity's onCreate.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the given menu row, 1 to 9, and opens the guide it starts. */
    static TravelPage openGuide(int row) {
        // Every call launches a fresh menu, so a guide opened this way sees the static state that
        // is current at that moment.
        Options options = startApp().get();
        // Row numbers become resource names, so row 4 is the view with the id named lStudy4.
        click(options, id(options, "lStudy" + row));
        return follow(options, TravelPage.class);
    }

    /**
     * Enables GPS on the shadow LocationManager and stores this fix as its last known location.
     * Tests call it before opening the screen that should see the fix.
     */
    static void setUserLocation(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Uses the same file name and private mode as the app, so a launch behaves as if an earlier
     * run had saved this content. The text is written as given, with no newline.
     */
    static void writePremiumFile(String content) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication()
                .openFileOutput(PayScreen.premiumFile, Context.MODE_PRIVATE)) {
            out.write(content.getBytes());
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and the view lookups below then fail.
     */
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false, which is why some tests check
     * INVISIBLE directly.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Robolectric records which resource a drawable came from, so tests compare resource ids
     * instead of bitmaps.
     */
    static int drawable(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Takes the first declared method with a matching name and argument count and ignores
     * parameter types. Boxed arguments such as an Integer page number unwrap to primitive
     * parameters, and an exception thrown inside arrives wrapped in InvocationTargetException.
     */
    static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method method : owner.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
