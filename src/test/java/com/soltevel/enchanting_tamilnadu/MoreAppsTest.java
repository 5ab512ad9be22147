/*
 * Drives the MoreApps screen from the menu and checks which rows it fills for each spinner choice.
 * sCategory picks a category, sClass picks a level, and rows lApp1 to lApp5 show a title, subtitle
 * and icon. Tapping a row is expected to open the app's market link, or the web store page when
 * nothing handles market links. Spinner selections arrive through the main looper, so every
 * selection is followed by idling the looper before rows are read.
 */
package com.soltevel.enchanting_tamilnadu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest extends AppTestBase {

    /**
     * Idles the main looper after setup so posted work, such as the spinners' first selection
     * callbacks, has run before any row is read.
     */
    static MoreApps openMoreApps() {
        Options options = startApp().get();
        click(options, R.id.lMoreApps);
        MoreApps moreApps = follow(options, MoreApps.class);
        shadowOf(Looper.getMainLooper()).idle();
        return moreApps;
    }

    static void select(MoreApps moreApps, int spinner, int position) {
        ((Spinner) moreApps.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the visible rows among the five; rows that are INVISIBLE or GONE count as absent.
     */
    static int rowsShown(MoreApps moreApps) {
        int count = 0;
        for (int row = 1; row <= 5; row++) {
            if (shown(moreApps, id(moreApps, "lApp" + row))) {
                count++;
            }
        }
        return count;
    }

    /**
     * A row passes only if it is visible and its title, subtitle and icon background all match.
     */
    static void assertRow(MoreApps moreApps, int row, String title, String subtitle, int icon) {
        assertTrue(shown(moreApps, id(moreApps, "lApp" + row)));
        assertEquals(title, text(moreApps, id(moreApps, "tApp" + row)));
        assertEquals(subtitle, text(moreApps, id(moreApps, "stApp" + row)));
        ImageView iconView = moreApps.findViewById(id(moreApps, "iApp" + row));
        assertEquals(icon, drawable(iconView.getBackground()));
    }

    @Test
    public void eachCategoryFillsItsRows() {
        MoreApps moreApps = openMoreApps();
        assertTrue(shown(moreApps, R.id.ll_advertising));
        // The starting selection, category 0 and level 0, is expected to show a single row.
        assertEquals(1, rowsShown(moreApps));
        assertRow(moreApps, 1, "IMO - International Maths Olympiad", "Mathematics & Reasoning", R.drawable.imo1);

        // Level position 1 fills four rows. Row 5 is expected to be INVISIBLE rather than GONE, so
        // it still takes up layout space.
        select(moreApps, R.id.sClass, 1);
        assertEquals(4, rowsShown(moreApps));
        assertRow(moreApps, 4, "NCO - National Cyber Olympiad", "Computers & Maths", R.drawable.nco2);
        assertEquals(View.INVISIBLE, moreApps.findViewById(R.id.lApp5).getVisibility());

        // Category position 2 replaces the level list with its own three rows.
        select(moreApps, R.id.sCategory, 2);
        assertEquals(3, rowsShown(moreApps));
        assertRow(moreApps, 3, "Beauty Tips", "Indian Natural Beauty Tips", R.drawable.logo_beauty);
    }

    @Test
    public void tappingARowOpensThatAppInTheStore() {
        MoreApps moreApps = openMoreApps();
        // Without activity checking, Robolectric records the market intent even though no app
        // handles it.
        click(moreApps, R.id.lApp1);
        assertEquals("market://details?id=com.tabexam.imo1", shadowOf(moreApps).getNextStartedActivity().getDataString());

        // With checking on and only https resolvable, the market intent cannot start, and the same
        // tap is expected to open the web store page.
        OptionsTest.onlyWebPagesResolve();
        click(moreApps, R.id.lApp1);
        assertEquals("https://play.google.com/store/apps/details?id=com.tabexam.imo1",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    @Test
    public void spinnerPositionsMapToCategoriesAndLevels() {
        MoreApps moreApps = openMoreApps();
        int[] imoIcons = { R.drawable.imo1, R.drawable.imo2, R.drawable.imo3, R.drawable.imo4,
                R.drawable.imo5, R.drawable.imo6, R.drawable.imo7, R.drawable.imo8 };
        // Rows expected per level position; for example, position 0 shows 1 row, positions 1 to 5
        // show 4, and positions 6 and 7 show 1.
        int[] rows = { 1, 4, 4, 4, 4, 4, 1, 1 };
        // Runs downward from 7 so that every step changes the selection away from the starting
        // position 0. Selecting the current position again would fire no callback.
        for (int position = 7; position >= 0; position--) {
            select(moreApps, R.id.sClass, position);
            assertEquals(rows[position], rowsShown(moreApps));
            ImageView icon = moreApps.findViewById(R.id.iApp1);
            assertEquals(imoIcons[position], drawable(icon.getBackground()));
        }

        // Index 0 is unused. Positions 1 to 3 each hide the level spinner and show their own first
        // title and row count.
        String[] firstTitles = { null, "UPSC Quiz", "World History", "Quantitative Aptitude Quiz" };
        int[] counts = { 0, 3, 3, 5 };
        for (int position = 1; position <= 3; position++) {
            select(moreApps, R.id.sCategory, position);
            assertEquals(View.INVISIBLE, moreApps.findViewById(R.id.sClass).getVisibility());
            assertEquals(firstTitles[position], text(moreApps, R.id.tApp1));
            assertEquals(counts[position], rowsShown(moreApps));
        }

        // The level is chosen while another category is showing. Returning to category 0 must show
        // the level spinner again and list the chosen level, position 6 with icon imo7, rather
        // than the first level.
        select(moreApps, R.id.sClass, 6);
        select(moreApps, R.id.sCategory, 0);
        assertTrue(shown(moreApps, R.id.sClass));
        ImageView icon = moreApps.findViewById(R.id.iApp1);
        assertEquals(R.drawable.imo7, drawable(icon.getBackground()));
    }
}
