/*
 * Tests the TravelPage guide screen end to end and, through reflection, its helper methods. Areas
 * covered include paging by buttons and seek bar, text size and image size cycles, the map with
 * place and user pins, Google Maps and driving links, distances, speech and ads. Guides are opened
 * through their menu rows, as a user would. Tests that need a user location set it before opening
 * the guide, and some write fields such as screenWidth or lastInterstitialTime directly to set up
 * a case.
 */
package com.soltevel.enchanting_tamilnadu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TravelPageTest extends AppTestBase {

    /**
     * Menu row numbers in TravelData's order; for example, row 4 is madurai and row 9 is
     * tn_transport.
     */
    static final int CHENNAI = 1, MAHABALIPURAM = 2, KANCHIPURAM = 3, MADURAI = 4, TRANSPORT = 9;

    /**
     * The map shown is identified by the background resource of image_l_holder.
     */
    static int mapOf(TravelPage page) {
        return drawable(page.findViewById(R.id.image_l_holder).getBackground());
    }

    static RelativeLayout.LayoutParams imageSize(TravelPage page) {
        return (RelativeLayout.LayoutParams) page.pageImage.getLayoutParams();
    }

    /**
     * Calls the listener's start and stop callbacks around setProgress, as a finger drag would.
     * The page is expected to change only when the drag stops.
     */
    static void seek(TravelPage page, int progress) {
        SeekBar seekBar = page.findViewById(R.id.sSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    @Test
    public void readingAGuidePageByPage() {
        TravelPage page = openGuide(CHENNAI);
        assertEquals("Chennai", text(page, R.id.examTitle));
        assertEquals("Marina Beach", text(page, R.id.heading));
        // The paragraph keeps its continuation lines joined with newlines.
        assertTrue(text(page, R.id.para).endsWith("to Foreshore Estate in the south.\nIt is one of the longest urban beaches in the world."));
        assertTrue(text(page, R.id.para2).startsWith("Evenings are the best time"));
        // pageImage must be the first child of the holder. A width above 1 means a real image was
        // loaded, because a page without an image gets width 1.
        assertEquals(page.pageImage, page.imageViewHolder.getChildAt(0));
        assertTrue(imageSize(page).width > 1);
        assertEquals("Marina Beach at dawn", text(page, R.id.tImageText));
        assertEquals("Best time", text(page, R.id.table1l));
        assertEquals("November to February", text(page, R.id.table1r));
        assertEquals("Free, open all day", text(page, R.id.table2r));
        // The first Chennai page fills two table rows, and the third row stays hidden.
        assertFalse(shown(page, R.id.table3l));
        assertEquals("1", text(page, R.id.pageCount));

        click(page, R.id.next);
        assertEquals("Kapaleeshwarar Temple", text(page, R.id.heading));
        assertEquals("2", text(page, R.id.pageCount));
        // The second page has no caption and no table, so both views are hidden.
        assertFalse(shown(page, R.id.tImageText));
        assertFalse(shown(page, R.id.table1l));
        click(page, R.id.next);
        click(page, R.id.next);
        assertEquals("Fort St. George", text(page, R.id.heading));
        // This page has no second paragraph.
        assertFalse(shown(page, R.id.para2));
        click(page, R.id.previous);
        click(page, R.id.previous);
        click(page, R.id.previous);
        // Three previous taps are expected to bring the count back to page 1.
        assertEquals("1", text(page, R.id.pageCount));

        // A completed drag to 100 is expected to show page 3.
        seek(page, 100);
        assertEquals("3", text(page, R.id.pageCount));
        ((SeekBar) page.findViewById(R.id.sSeekBar)).setProgress(0);
        assertEquals("3", text(page, R.id.pageCount));
    }

    @Test
    public void aGuideWithoutTitleOrPagesCloses() {
        // One intent has no title; the other has a title but a resource that gives no pages. Both
        // must close the screen with the same toast.
        String[][] extras = { { "chennai", null }, { "marina_beach", "No pages" } };
        for (String[] extra : extras) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelPage.class)
                    .putExtra("ResourceID", extra[0]).putExtra("Title", extra[1]);
            TravelPage page = Robolectric.buildActivity(TravelPage.class, intent).setup().get();
            assertTrue(page.isFinishing());
            assertEquals("Pages invalid !", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void textSizeButtonCyclesTheSizes() {
        TravelPage page = openGuide(CHENNAI);
        TextView para = page.findViewById(R.id.para);
        float base = para.getTextSize();
        // Each tap adds 2 more than the base, up to +6, then wraps to -2 and back to 0. For a base
        // of 30 the sizes are 32, 34, 36, 28, 30 and 32, and table text stays 4 smaller at every
        // step.
        float[] steps = { 2, 4, 6, -2, 0, 2 };
        for (float step : steps) {
            click(page, R.id.fontsize);
            assertEquals(base + step, para.getTextSize(), 0.01);
            assertEquals(base + step, ((TextView) page.findViewById(R.id.para2)).getTextSize(), 0.01);
            assertEquals(base + step - 4, ((TextView) page.findViewById(R.id.table1l)).getTextSize(), 0.01);
        }
    }

    @Test
    public void tappingTheImageShowsItAtTheNextSize() {
        TravelPage page = openGuide(CHENNAI);
        int[] widths = new int[4];
        widths[0] = imageSize(page).width;
        // Two taps make the image larger each time, and the third returns it to its starting
        // width; the image stays in the holder throughout.
        for (int tap = 1; tap <= 3; tap++) {
            page.imageViewHolder.performClick();
            widths[tap] = imageSize(page).width;
            assertEquals(page.pageImage, page.imageViewHolder.getChildAt(0));
        }
        assertTrue(widths[0] < widths[1] && widths[1] < widths[2]);
        assertEquals(widths[0], widths[3]);
    }

    @Test
    public void mapShowsTheRegionWithPlaceAndUserPins() {
        // The user is placed at the Chennai city centre set in TravelData, so the user pin should
        // appear on every map tested.
        setUserLocation(13.0827, 80.2707);
        int[] guides = { CHENNAI, MAHABALIPURAM, MADURAI };
        // Expected map per guide: Chennai's first place falls inside the city box, the
        // Mahabalipuram place at 12.6164,80.1993 lies in the outer box but south of the city's
        // 12.9 minimum, and Madurai falls back to the state map.
        int[] maps = { R.drawable.map_city, R.drawable.map_outer, R.drawable.map_state };
        for (int i = 0; i < guides.length; i++) {
            TravelPage page = openGuide(guides[i]);
            assertTrue(shown(page, R.id.image_l_holder));
            assertEquals(maps[i], mapOf(page));
            assertTrue(shown(page, R.id.image_pin));
            assertTrue(shown(page, R.id.image_pin2));
        }
    }

    @Test
    public void tappingTheMapOpensGoogleMaps() {
        TravelPage page = openGuide(CHENNAI);
        // No maps app is registered yet, so the tap is expected to start nothing.
        click(page, R.id.image_l_holder);
        assertNull(shadowOf(page).getNextStartedActivity());

        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(maps, filter);
        // Once a geo handler exists in the Maps package, the intent targets that package with the
        // place coordinates, zoom 13 and a URL-encoded search text.
        click(page, R.id.image_l_holder);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        assertEquals("geo:13.0500,80.2824?z=13&q=Marina%20Beach%2C%20Chennai", intent.getDataString());

        page = openGuide(MAHABALIPURAM);
        click(page, R.id.image_l_holder);
        assertEquals("geo:12.6164,80.1993?z=13&q=Shore%20Temple%2C%20Mahabalipuram", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void drivingNeedsTheUserLocation() {
        TravelPage page = openGuide(CHENNAI);
        // With no location fix, the tap is expected to show a toast and open the location
        // settings.
        click(page, R.id.bDriving);
        assertEquals("Please enable GPS", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        // The page is reopened after the fix is set, so the new guide instance sees the location.
        setUserLocation(13.0, 80.25);
        page = openGuide(CHENNAI);
        click(page, R.id.bDriving);
        // The start address is the user fix, and the destination is the place's coordinates with
        // four decimals.
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=13.0,80.25&daddr=13.0500,80.2824"),
                shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void distancesFromUserAndCityCenter() {
        // The user stands at Marina Beach's own coordinates, so the first line reads 0 km.
        setUserLocation(13.0500, 80.2824);
        TravelPage page = openGuide(CHENNAI);
        assertTrue(shown(page, R.id.tabledistR));
        assertEquals("0 km from your location\n5 km from city center", text(page, R.id.tabledistR));

        // Madurai's page keeps the distance cell visible but empty.
        page = openGuide(MADURAI);
        assertTrue(shown(page, R.id.tabledistR));
        assertEquals("", text(page, R.id.tabledistR));

        // The third Kanchipuram page is expected to hide the distance cell and show
        // map_config_missing.
        page = openGuide(KANCHIPURAM);
        click(page, R.id.next);
        click(page, R.id.next);
        assertFalse(shown(page, R.id.tabledistR));
        assertEquals(R.drawable.map_config_missing, mapOf(page));
    }

    @Test
    public void speechReadsThePageAloud() {
        TravelPage page = openGuide(CHENNAI);
        // The speech button stays invisible until text-to-speech reports success. The test fires
        // onInit by hand because the shadow engine never calls it.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.bSpeech).getVisibility());
        shadowOf(page.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shown(page, R.id.bSpeech));

        click(page, R.id.bSpeech);
        // Turning speech on reads both paragraphs as one text, and the next page is read as soon
        // as it opens.
        assertEquals(R.drawable.logo_speech, drawable(page.findViewById(R.id.bSpeech).getBackground()));
        assertEquals(text(page, R.id.para) + text(page, R.id.para2), shadowOf(page.textToSpeech).getLastSpokenText());
        click(page, R.id.next);
        assertEquals(text(page, R.id.para) + text(page, R.id.para2), shadowOf(page.textToSpeech).getLastSpokenText());

        click(page, R.id.bSpeech);
        // The second tap turns speech off, changes the icon back and leaves an empty last spoken
        // text.
        assertEquals(R.drawable.logo_speech_disabled, drawable(page.findViewById(R.id.bSpeech).getBackground()));
        assertEquals("", shadowOf(page.textToSpeech).getLastSpokenText());
    }

    @Test
    public void freeUserSeesAdsPremiumUserNone() throws Exception {
        // The free user first gets a banner and an interstitial that is loaded after the first
        // page turn. Zeroing lastInterstitialTime lets the next turn use up the loaded ad. Going
        // back loads another, which Back then uses up.
        TravelPage page = openGuide(CHENNAI);
        assertEquals("Advertisement", text(page, R.id.adView));
        InterstitialAd interstitial = (InterstitialAd) field(page, "interstitialAd");
        click(page, R.id.next);
        assertTrue(interstitial.isLoaded());
        page.lastInterstitialTime = 0;
        click(page, R.id.next);
        assertFalse(interstitial.isLoaded());
        click(page, R.id.previous);
        assertTrue(interstitial.isLoaded());
        page.onBackPressed();
        assertFalse(interstitial.isLoaded());

        // With premium set, the guide creates no interstitial and no banner, and the button bar is
        // aligned to the bottom of the parent.
        Options.isPremium = true;
        page = openGuide(CHENNAI);
        assertFalse(shown(page, R.id.ll_advertising));
        assertNull(field(page, "interstitialAd"));
        RelativeLayout.LayoutParams buttons = (RelativeLayout.LayoutParams) page.findViewById(R.id.lButtons).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, buttons.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void transportGuideHasNoMap() {
        // Even with a user location set, none of the three transport pages shows the map, the
        // pins, distances or the driving button.
        setUserLocation(13.0827, 80.2707);
        TravelPage page = openGuide(TRANSPORT);
        for (int pageNumber = 1; pageNumber <= 3; pageNumber++) {
            for (int view : new int[] { R.id.image_l_holder, R.id.image_pin, R.id.image_pin2, R.id.tabledistR, R.id.bDriving }) {
                assertFalse(shown(page, view));
            }
            click(page, R.id.next);
        }
    }

    @Test
    public void parsePagesReadsTagsAndContinuationLines() throws Exception {
        // The activity is built but never created, so parsePages is tested on its own; null input
        // gives 0 pages.
        TravelPage page = Robolectric.buildActivity(TravelPage.class).get();
        assertEquals(0, page.parsePages(null));
        // Lines that start with "** " carry a tag, and each HEAD starts a page, so the two pages
        // are at indexes 1 and 2 and the image before the first HEAD lands at index 0. Plain lines
        // extend the last paragraph field even after LOC, and a line after a table tag is dropped.
        // The leading space keeps " ** HEAD=" as plain text, and SHOWBIG marks only its own page.
        String notes = "** IMG=early.png\n"
                + "** HEAD=  One  \n** PARA=First line\nsecond line\n ** HEAD=not a tag\n** PARA=abc\nthird line\n"
                + "** TAB1L=Left\nlost line\n** TAB1R=Right\n** TAB2L=abc\n** IMG=photo.jpg\n** SHOWBIG=true\n"
                + "** HEAD=Two\n** PARA2=Second para\nmore\n** LOC=13.1,80.2\nstill more\n** IMG=a.jpg\n** SEARCH=Somewhere\n";
        // The result counts pages by HEAD tags: two here.
        assertEquals(2, page.parsePages(notes));
        assertArrayEquals(new String[] { "early", "photo", "a.jpg" }, java.util.Arrays.copyOf((String[]) field(page, "imageNames"), 3));
        assertEquals("One", ((String[]) field(page, "headings"))[1]);
        assertEquals("First line\nsecond line\n ** HEAD=not a tag\nthird line", ((String[]) field(page, "paragraphs"))[1]);
        assertEquals("Left", ((String[]) field(page, "table1Left"))[1]);
        assertEquals("Right", ((String[]) field(page, "table1Right"))[1]);
        assertNull(((String[]) field(page, "table2Left"))[1]);
        assertTrue(((boolean[]) field(page, "showBigFlags"))[1]);
        assertFalse(((boolean[]) field(page, "showBigFlags"))[2]);
        assertEquals("Second para\nmore\nstill more", ((String[]) field(page, "paragraphs2"))[2]);
        assertEquals("13.1,80.2", ((String[]) field(page, "locations"))[2]);
        assertEquals("Somewhere", ((String[]) field(page, "searchQueries"))[2]);
    }

    @Test
    public void seekBarAndPagesMapBothWays() throws Exception {
        TravelPage page = openGuide(CHENNAI);
        SeekBar seekBar = page.findViewById(R.id.sSeekBar);
        // Expected seek bar progress for pages 1, 2 and 3 of the Chennai guide.
        int[] progress = { 0, 66, 100 };
        for (int pageNumber = 1; pageNumber <= 3; pageNumber++) {
            call(page, "updateProgress", pageNumber);
            assertEquals(progress[pageNumber - 1], seekBar.getProgress());
        }
        // Seeking to 1 or 50 is expected to stay on page 1, and 70 to reach page 2.
        int[] seekTo = { 1, 50, 70 };
        String[] pages = { "1", "1", "2" };
        for (int i = 0; i < seekTo.length; i++) {
            seek(page, seekTo[i]);
            assertEquals(pages[i], text(page, R.id.pageCount));
        }
    }

    @Test
    public void distanceIsRoundedThenScaled() throws Exception {
        TravelPage page = openGuide(CHENNAI);
        // The arguments are longitude, latitude, longitude, latitude, as the 80 and 13 values
        // show. The expected result is 14 for 0.1 degree of latitude and 147 for one degree.
        assertEquals(14.0, (double) call(page, "distanceKm", 80.0, 13.0, 80.0, 13.1), 0);
        assertEquals(147.0, (double) call(page, "distanceKm", 80.0, 13.0, 80.0, 14.0), 0);
    }

    @Test
    public void imageIsScaledToTheScreenInThreeSteps() throws Exception {
        TravelPage page = openGuide(KANCHIPURAM);
        // screenWidth and screenHeight are overwritten before each showImage call. Screens of
        // 1000x2000, 300x2000 and 1000x500 are expected to give 600x400, 225x150 and 277x185, all
        // near the same 3:2 shape.
        int[][] screens = { { 1000, 2000 }, { 300, 2000 }, { 1000, 500 } };
        int[][] sizes = { { 600, 400 }, { 225, 150 }, { 277, 185 } };
        for (int i = 0; i < screens.length; i++) {
            page.screenWidth = screens[i][0];
            page.screenHeight = screens[i][1];
            call(page, "showImage", null, "marina_beach");
            assertEquals(sizes[i][0], imageSize(page).width);
            assertEquals(sizes[i][1], imageSize(page).height);
        }
        // An unknown image name falls back to image_not_found at width 400, and a null name gives
        // width 1.
        call(page, "showImage", null, "no_such_image");
        assertEquals(400, imageSize(page).width);
        assertEquals(R.drawable.image_not_found, drawable(page.pageImage.getDrawable()));
        call(page, "showImage", null, null);
        assertEquals(1, imageSize(page).width);
    }

    @Test
    public void mapRegionAndPinMargins() throws Exception {
        // The user fix lies far from Chennai but inside the state box, so the user pin cannot
        // appear on the city map.
        setUserLocation(9.9195, 78.1193);
        TravelPage page = openGuide(CHENNAI);
        String[] locations = (String[]) field(page, "locations");
        // A place inside the city box (12.9 to 13.25, 80.1 to 80.35) is expected to give the city
        // map, with the place pin about 39 pixels from the top and right and placed below
        // lHeading.
        locations[1] = "13.0750,80.2250";
        call(page, "updateMap", 1);
        assertEquals(R.drawable.map_city, mapOf(page));
        RelativeLayout.LayoutParams pin = (RelativeLayout.LayoutParams) page.findViewById(R.id.image_pin).getLayoutParams();
        assertEquals(39, pin.topMargin, 1);
        assertEquals(39, pin.rightMargin, 1);
        assertEquals(R.id.lHeading, pin.getRule(RelativeLayout.BELOW));
        assertFalse(shown(page, R.id.image_pin2));

        // Expected outcomes: a point far outside the state gives map_wrong; another point and a
        // value without a longitude give map_config_missing. The user's own location gives
        // map_state and is the only case that shows the user pin.
        String[] places = { "51.5007,-0.1246", "28.6139,77.2090", "13.1", "9.9195,78.1193" };
        int[] maps = { R.drawable.map_wrong, R.drawable.map_config_missing, R.drawable.map_config_missing, R.drawable.map_state };
        for (int i = 0; i < places.length; i++) {
            locations[1] = places[i];
            call(page, "updateMap", 1);
            assertEquals(places[i], maps[i], mapOf(page));
            assertEquals(i == 3, shown(page, R.id.image_pin2));
        }
        ImageView user = page.findViewById(R.id.image_pin2);
        // When the place and the user share coordinates, both pins are expected to get the same
        // top margin.
        assertEquals(((RelativeLayout.LayoutParams) user.getLayoutParams()).topMargin,
                ((RelativeLayout.LayoutParams) page.findViewById(R.id.image_pin).getLayoutParams()).topMargin);
    }
}
