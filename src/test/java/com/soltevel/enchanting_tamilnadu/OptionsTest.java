/*
 * Tests the Options menu as launched from the home screen: which rows and banner it shows, what
 * each row starts, and how network state and the saved premium file change that. Dialog rows are
 * driven by clicking the row, taking the latest AlertDialog from Robolectric, pressing a button
 * and then idling the main looper. setNetwork and onlyWebPagesResolve change shadow system
 * services for the rest of the test, and other test classes reuse them.
 */
package com.soltevel.enchanting_tamilnadu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends AppTestBase {

    /**
     * A null NetworkInfo means there is no active network at all. Tests pass either null or a
     * disconnected Wi-Fi info to cover both cases.
     */
    static void setNetwork(NetworkInfo network) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    /**
     * Returns the newest dialog Robolectric has recorded, which assumes the click opened one. A
     * click that opens no dialog would return an older dialog or null.
     */
    static AlertDialog tapForDialog(Options options, String row) {
        click(options, id(options, row));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper after the click lets anything the button's handler posted run before
     * the test checks the result.
     */
    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With checking on, an intent that no activity handles throws ActivityNotFoundException. */
    static void onlyWebPagesResolve() {
        // Checking makes an unhandled intent throw, as on a device. The made-up browser then
        // accepts only https VIEW intents, so market links have no handler and the app's web
        // fallback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents resolve only against filters that carry CATEGORY_DEFAULT; without it
        // the browser would not match either.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void startShowsTheMenuAndRequestsTheBanner() {
        Options options = startApp().get();
        for (int row = 1; row <= 9; row++) {
            assertTrue(shown(options, id(options, "lStudy" + row)));
        }
        // These rows and the banner container must all be visible to a free user on a fresh
        // launch.
        for (String row : new String[] { "lMessage", "lRate", "lMoreApps", "lBuy", "ll_advertising" }) {
            assertTrue(row, shown(options, id(options, row)));
        }
        // The banner request is checked through the text that the ad view shows in this test
        // setup.
        assertEquals("Advertisement", text(options, R.id.adView));
    }

    @Test
    public void guideRowOpensThatGuide() {
        Options options = startApp().get();
        click(options, R.id.lStudy4);
        // peek leaves the intent queued, so follow can still take it and open the guide.
        Intent intent = shadowOf(options).peekNextStartedActivity();
        assertEquals("madurai", intent.getStringExtra("ResourceID"));
        assertEquals("Madurai", intent.getStringExtra("Title"));
        TravelPage page = follow(options, TravelPage.class);
        assertEquals("Madurai", text(page, R.id.examTitle));
        // The heading is expected to come from the first page of the Madurai guide's text.
        assertEquals("Meenakshi Amman Temple", text(page, R.id.heading));
    }

    @Test
    public void withoutNetworkAGuideAsksForInternet() {
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Both no active network and a disconnected network must block a free user: the dialog
        // appears and nothing starts.
        for (NetworkInfo network : new NetworkInfo[] { null, disconnected }) {
            setNetwork(network);
            // A new menu is launched for each network state, so every case starts from a fresh
            // screen.
            Options options = startApp().get();
            AlertDialog dialog = tapForDialog(options, "lStudy1");
            assertEquals("Internet connection required for FREE version", shadowOf(dialog).getTitle());
            assertNull(shadowOf(options).getNextStartedActivity());
        }
    }

    @Test
    public void shareSendsTheStoreLinkOrNothing() {
        Options options = startApp().get();
        // Share is expected to wrap a plain-text ACTION_SEND in a chooser, with the subject and
        // body naming the app.
        answer(tapForDialog(options, "lMessage"), AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Enchanting Tamilnadu"));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Enchanting Tamilnadu"));
        // Only the path of the store link is checked, so the test does not depend on the host
        // part.
        assertTrue(text.endsWith("/store/apps/details?id=com.soltevel.enchanting_tamilnadu"));

        // The chooser was already taken from the queue above, so null here means Cancel started
        // nothing new.
        answer(tapForDialog(options, "lMessage"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStoreOrItsWebPage() {
        Options options = startApp().get();
        answer(tapForDialog(options, "lRate"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.soltevel.enchanting_tamilnadu",
                shadowOf(options).getNextStartedActivity().getDataString());

        // After this call the market intent has no handler, and the same answer is expected to
        // open the https store page instead.
        onlyWebPagesResolve();
        answer(tapForDialog(options, "lRate"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.soltevel.enchanting_tamilnadu",
                shadowOf(options).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumFileCountsOnlyWhenItHoldsPremium() throws Exception {
        // Text around PREMIUM is expected to still count as premium, while a file saying FREE must
        // not unlock anything.
        String[] contents = { "old PREMIUM user", "FREE" };
        boolean[] premium = { true, false };
        for (int i = 0; i < contents.length; i++) {
            // The static flag is cleared on each pass because the previous pass may have set it.
            Options.isPremium = false;
            writePremiumFile(contents[i]);
            Options options = startApp().get();
            assertEquals(contents[i], premium[i], Options.isPremium);
            // Premium must hide both the banner and the Buy row; a free user sees both.
            assertEquals(contents[i], !premium[i], shown(options, R.id.ll_advertising));
            assertEquals(contents[i], !premium[i], shown(options, R.id.lBuy));
        }
    }
}
