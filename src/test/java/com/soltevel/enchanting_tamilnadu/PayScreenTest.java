/*
 * Covers buying premium through PayScreen, where the billing stub's paid flag decides the outcome
 * of the purchase. buyFromMenu follows the real lifecycle: the menu is paused and stopped while
 * PayScreen is in front, then restarted and resumed. A paid purchase is expected to hide the ads
 * and the Buy row, write PREMIUM to the premium file, and come back on the next launch.
 */
package com.soltevel.enchanting_tamilnadu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBilling;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest extends AppTestBase {

    /** Taps Buy in the menu, then buy on the pay screen, and comes back to the menu. */
    static PayScreen buyFromMenu(ActivityController<Options> menu) {
        click(menu.get(), R.id.lBuy);
        PayScreen payScreen = follow(menu.get(), PayScreen.class);
        // Stopping the menu before the tap makes the later restart and resume a real return, which
        // is where the menu picks up the new premium state.
        menu.pause().stop();
        click(payScreen, R.id.bBuy);
        menu.restart().resume();
        return payScreen;
    }

    @Test
    public void unpaidPurchaseUnlocksNothing() {
        // The paid flag keeps the false value set by the reset, so the purchase fails.
        ActivityController<Options> menu = startApp();
        PayScreen payScreen = buyFromMenu(menu);
        assertTrue(text(payScreen, R.id.tStatus).startsWith("Purchase not completed"));
        // A failed purchase keeps PayScreen open and shows the status text, while the menu keeps
        // its ads and Buy row.
        assertFalse(payScreen.isFinishing());
        assertTrue(shown(menu.get(), R.id.ll_advertising));
        assertTrue(shown(menu.get(), R.id.lBuy));
        assertFalse(Options.isPremium);
    }

    @Test
    public void paidPurchaseUnlocksPremiumForGood() throws Exception {
        InAppBilling.setPaid(true);
        ActivityController<Options> menu = startApp();
        // finish() after a paid purchase shows as isFinishing on the pay screen.
        assertTrue(buyFromMenu(menu).isFinishing());
        assertFalse(shown(menu.get(), R.id.ll_advertising));
        assertFalse(shown(menu.get(), R.id.lBuy));
        try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(PayScreen.premiumFile)) {
            assertEquals("PREMIUM", new String(in.readAllBytes()));
        }

        // Clearing the static flag before launching again proves that premium is restored from the
        // file, not from memory.
        Options.isPremium = false;
        Options restarted = startApp().get();
        assertTrue(Options.isPremium);
        assertFalse(shown(restarted, R.id.ll_advertising));
    }

    @Test
    public void premiumUserNeedsNoNetworkAndSeesNoAds() throws Exception {
        // With premium saved and no network, tapping a guide is expected to open it directly, with
        // no dialog and no banner.
        writePremiumFile("PREMIUM");
        OptionsTest.setNetwork(null);
        Options options = startApp().get();
        click(options, R.id.lStudy1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TravelPage page = follow(options, TravelPage.class);
        assertEquals("Marina Beach", text(page, R.id.heading));
        assertFalse(shown(page, R.id.ll_advertising));

        // The MoreApps screen must also hide its banner for a premium user.
        click(options, R.id.lMoreApps);
        assertFalse(shown(follow(options, MoreApps.class), R.id.ll_advertising));
    }
}
