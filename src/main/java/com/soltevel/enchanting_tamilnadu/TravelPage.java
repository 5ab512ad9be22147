/*
 * Shows a travel guide as numbered pages inside one activity. onCreate reads a raw text resource
 * named by the launching intent, and parsePages splits its tagged lines into per-page arrays
 * indexed from 1. showPage then fills the heading, paragraphs, image, label tables, mini map and
 * distances for one page. The previous and next buttons and the seek bar change currentPage and
 * call showPage, which also refreshes the user's last known location and reads the text aloud when
 * speech is on. Markers are placed on a city, outer or state map from static bounds that must be
 * set, with mapReady true, before a page is shown. Banner and interstitial ads run only when
 * Options.isPremium is false.
 */
package com.soltevel.enchanting_tamilnadu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Activity that keeps every parsed page in parallel arrays keyed by page number and redraws the
 * whole screen for one page at a time through showPage.
 */
public class TravelPage extends Activity {

    public String logTag = "TravelPage";

    /**
     * Sizes every per-page array to pageLimit + 1, so page numbers up to pageLimit index the
     * arrays directly; it is declared before the arrays because their initialisers read it in
     * declaration order.
     */
    public int pageLimit = 100;		// Maximum number of pages in the Notes
    public int maxFileSize = 1024000;

    private Button previousButton;
    private TextView headingText;
    private TextView paragraphText;
    private TextView paragraphText2;
    private TextView imageCaptionText;
    private ImageButton fontSizeButton;
    private ScrollView pageScroll;
    private SeekBar pageSeekBar;
    /**
     * Set true only between onStartTrackingTouch and onStopTrackingTouch, so the setProgress calls
     * made by updateProgress never trigger a second page load in onProgressChanged.
     */
    private boolean seekingFromUser = false;	// To avoid ovewriting page progress while seeking
    /**
     * Starts at 1, not 0, because the text begins one step above the smallest size in the cycle.
     */
    private int fontSizeStep = 1;				// 0 - 4; User selectable text size options
    /**
     * Selects the size box used by showImage: 0 normal, 1 larger, 2 largest. Tapping the image
     * holder cycles it, and a SHOWBIG page forces it to 2.
     */
    private int imageSizeMode = 0;
    private TextView titleText;
    private TextView table1LeftText;		// Table 1 Labels Left
    private TextView table2LeftText;		// Table 2 Labels Left
    private TextView table3LeftText;		// Table 3 Labels Left
    private TextView table4LeftText;		// Table 4 Labels Left
    private TextView table5LeftText;		// Table 5 Labels Left
    private TextView table1RightText;		// Table 1 Labels Right
    private TextView table2RightText;		// Table 2 Labels Right
    private TextView table3RightText;		// Table 3 Labels Right
    private TextView table4RightText;		// Table 4 Labels Right
    private TextView table5RightText;		// Table 5 Labels Right

    private TextView pageCountText;
    private TextView distanceLeftText;
    private TextView distanceRightText;
    private ImageView mapPinImage;
    private ImageView userPinImage;
    private ImageView mapImage;
    /**
     * Container that showImage empties and then refills with pageImage on each call.
     */
    RelativeLayout imageViewHolder;
    /**
     * One ImageView created in onCreate and reused for every page, including the not-found
     * picture.
     */
    ImageView pageImage;
    private ImageButton speechButton;
    /**
     * Off at start; toggled by speechButton, and speakCurrent returns at once while it is false.
     */
    private boolean speechEnabled = false;
    private ImageButton drivingButton;
    TextToSpeech textToSpeech;
    private Button nextButton;
    private LinearLayout adLayout;

    private String examTitle;		// Full title of the Notes
    /**
     * Besides naming the notes to read, a name containing "transport" makes onCreate hide all map
     * views.
     */
    private String resourceId;		// Raw resource name of the travel notes
    /**
     * Page numbers start at 1; slot 0 of each array only collects tags that appear before the
     * first HEAD line.
     */
    private int currentPage;		// Current Active Page
    /**
     * Count of HEAD lines found by parsePages; zero makes onCreate close the activity.
     */
    private int totalPages;			// Total number of Pages in the Notes
    /**
     * When true, openMaps appends stateName instead of cityName, unless the heading already holds
     * a comma.
     */
    private boolean useStateInQuery = false;	// When opened at City, the state name becomes vital to narrow down the map location search

    AdView adView = null;
    AdRequest adRequest;
    /**
     * Stored in seconds, unlike lastInterstitialTime, which is in milliseconds.
     */
    long lastAdCheckTime = 0;
    /**
     * Minimum gap of 50 000 ms between interstitials shown on page changes.
     */
    private int adIntervalMs = 50 * 1000;
    /**
     * Time in milliseconds of the last interstitial shown on a page change; leaving through the
     * back button does not update it.
     */
    long lastInterstitialTime = 0;
    /**
     * Stays null for premium users, which makes updateInterstitial return at once.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Each array below is indexed by page number, as filled by parsePages; a null entry means the
     * tag was absent or too short for that page.
     */
    private String[] paragraphs = new String[pageLimit + 1];	// Paragraphs of the Notes
    private String[] headings = new String[pageLimit + 1];		// Sub-headings of all the Notes
    private String[] imageNames = new String[pageLimit + 1];	// Image names without JPG extension to load from Raw resource (To avoid a lot of files !).
    private String[] imageCaptions = new String[pageLimit + 1];	// Text shown with the image
    private String[] paragraphs2 = new String[pageLimit + 1];	// Second paragraphs of the Notes
    private String[] table1Left = new String[pageLimit + 1];	// Table 1 Labels Left
    private String[] table1Right = new String[pageLimit + 1];	// Table 1 Labels Right
    private String[] table2Left = new String[pageLimit + 1];	// Table 2 Labels Left
    private String[] table2Right = new String[pageLimit + 1];	// Table 2 Labels Right
    private String[] table3Left = new String[pageLimit + 1];	// Table 3 Labels Left
    private String[] table3Right = new String[pageLimit + 1];	// Table 3 Labels Right
    private String[] table4Left = new String[pageLimit + 1];	// Table 4 Labels Left
    private String[] table4Right = new String[pageLimit + 1];	// Table 4 Labels Right
    private String[] table5Left = new String[pageLimit + 1];	// Table 5 Labels Left
    private String[] table5Right = new String[pageLimit + 1];	// Table 5 Labels Right
    /**
     * Defaults to false for every page and becomes true only for pages with a SHOWBIG line.
     */
    private boolean[] showBigFlags = new boolean[pageLimit + 1];	// Show the page image at large size

    /**
     * Kept as the raw "lat,lon" text from LOC lines. updateMap and updateDistances split it, and
     * openMaps and the driving button pass it on as written.
     */
    private String[] locations = new String[pageLimit + 1];		// GPS location coordinates of all the Notes
    /**
     * Used by openMaps only when longer than 7 characters; shorter values are ignored.
     */
    private String[] searchQueries = new String[pageLimit + 1];		// Map search text overriding the heading

    /**
     * Static, so they are shared by every instance and survive between pages. Zero means no fix
     * yet, and updateLocation overwrites them only when some provider has a last known location.
     */
    public static double userLongitude = 0;		// GPS location coordinate
    public static double userLatitude = 0;

    /**
     * Pixel size of the display, filled in onCreate before the first showPage, because showImage
     * computes its size box from these values.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    // All calculations in kilometers
    private double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        // Haversine great-circle distance on a sphere of radius R km, with degrees converted to
        // radians by multiplying by PI/180. Note that the arguments take longitude before
        // latitude.
        int R = 6371; // km (change this constant to get miles)
        double dLat = (lat2 - lat1) * Math.PI / 180;
        double dLon = (lon2 - lon1) * Math.PI / 180;
        // a is the squared sine of half the central angle, and c recovers the angle in radians, so
        // R * c gives km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        // Rounds to whole km, scales by 1.33 and truncates: a computed 30.2 km rounds to 30, and
        // 30 * 1.33 = 39.9 returns 39. The int is widened back to double by the return type.
        return (int)(Math.round(d) * 1.33);
    }

    // ==========================================================================================
    //							Labels on table 1
    // Decide whether to show a Label pair based on the strings received.
    private void showLabelPair(String left, TextView leftLabel, String right, TextView rightLabel) {
        // Make left and right Label invisible when no note is present, so that they don't eat up the space
        if ((left != null && left != "") && (right != null && right != "")) {
            // Both strings are present, so both labels are shown and filled as a pair.
            leftLabel.setVisibility(View.VISIBLE);
            leftLabel.setText(left);
            rightLabel.setVisibility(View.VISIBLE);
            rightLabel.setText(right);
        } else {
            // If either side is missing, both labels are hidden, so a lone left or right value
            // never shows by itself.
            leftLabel.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    public boolean reservedFlag = false;
    /**
     * These bounds are static and shared by every instance. updateMap treats a point as inside a
     * map only when it lies strictly between min and max, and updateDistances measures from the
     * city centre.
     */
    public static float cityCenterLatitude = 0, cityCenterLongitude= 0, cityLonMin = 0, cityLonMax = 0, cityLatMax = 0, cityLatMin = 0, reservedFloatW = 0, reservedFloatX = 0; // City center and city map bounds
    public static float outerLonMin = 0, outerLonMax = 0, outerLatMax = 0, outerLatMin = 0; // Outer map bounds
    public static float stateLonMin = 0, stateLonMax = 0, stateLatMax = 0, stateLatMin = 0; // State map bounds
    /**
     * openMaps appends one of these to the heading to narrow the map search.
     */
    public static String cityName = "", stateName = "";	// Current city and state names used in map searches
    /**
     * Until this is true, updateMap shows the missing-config image and places no pins.
     */
    public static boolean mapReady = false;	// Whether the map bounds are configured

    // Show the Image after resizing the original to fit on screen
    private void showImage(String imageFileName, String imageRawName) {
        // Stays null when the page has no image, which clears the view in the branch below.
        Bitmap image = null;

        // Clean up previous content
        if (imageViewHolder.getChildCount() > 0) {
            // Detaches pageImage before it is added again below, since a view can have only one
            // parent at a time.
            imageViewHolder.removeAllViewsInLayout();	// No belonging Image/ImageView
        }

        if (imageFileName == null && imageRawName == null) {
            // With neither a file nor a raw name, a 1x1 pixel view holding a null bitmap keeps the
            // holder in place while showing nothing.
            RelativeLayout.LayoutParams pageImageLayout = new RelativeLayout.LayoutParams(1, 1);
            pageImage.setLayoutParams(pageImageLayout);
            pageImage.setImageBitmap(image);
            imageViewHolder.addView(pageImage);
            return;
        }

        // Mode 0 size box in screen pixels. On a 1080x1920 screen this gives a minimum width of
        // 648, a maximum width of 810 and a maximum height of 710, with integer division
        // truncating each value.
        int defaultWidth = screenWidth * 60/100;
        int wideWidth = screenWidth * 75/100;
        int defaultHeight = screenHeight * 37/100;

        // Because imageSizeMode is a field, a SHOWBIG page leaves it at 2 for the pages that
        // follow until the holder is tapped.
        if(showBigFlags[currentPage]==true){
            imageSizeMode = 2;
        }
        // On a 1080x1920 screen, mode 1 gives 723, 885 and 1440, and mode 2 gives 864, 1058 and
        // 1632.
        if (imageSizeMode == 1) {
            defaultWidth = screenWidth * 67/100;
            wideWidth = screenWidth * 82/100;
            defaultHeight = screenHeight * 75/100;
        } else if (imageSizeMode == 2) {
            defaultWidth = screenWidth * 80/100;
            wideWidth = screenWidth * 98/100;
            defaultHeight = screenHeight * 85/100;
        }

        // A file path takes priority over a raw name; a missing file leaves image null, which
        // falls through to the not-found picture below.
        if (imageFileName != null) image = new File(imageFileName).exists() ? BitmapFactory.decodeFile(imageFileName) : null;
        else {		// Get from Raw source
            // getIdentifier returns 0 when no raw resource has this name, for example when an IMG
            // line names a picture that is not packaged.
            int id = getResources().getIdentifier(imageRawName, "raw", getPackageName());
            if (id==0) {	// No Pictures assigned here
                showImageNotFound();
                return;
            }
            // The stream is closed after decoding; a close failure is only printed, since the
            // bitmap has already been read.
            InputStream imageStream = getResources().openRawResource(id);
            image = BitmapFactory.decodeStream(imageStream);
            try {
                imageStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (image == null) {
            // Covers undecodable data as well as a missing file.
            Log.w(logTag, "setImage: Image null, not found !");
            showImageNotFound();
            return;
        }

        // Scale image to fit on smaller screens
        int w, h;
        w = image.getWidth();
        h = image.getHeight();

        // Check if image width is less than display default width
        if (w < defaultWidth) {
            // Small images are widened to the minimum while keeping their aspect ratio: 400x300
            // becomes 648x486 in mode 0 on a 1080-wide screen.
            h = defaultWidth * h / w;
            w = defaultWidth;
        }

        // Check if image width is greater than display wide width
        if (w > wideWidth) {
            // Wide images are then capped: 2000x1000 becomes 810x405.
            h = wideWidth * h / w;
            w = wideWidth;
        }

        // Check if image height is greater than display default height
        if (h > defaultHeight) {
            // The height cap runs last, so a tall image can end up narrower than the minimum. For
            // example, 600x1200 is first widened to 648x1296, then capped to 355x710 (710*648/1296
            // = 355).
            w = defaultHeight * w / h;
            h = defaultHeight;
        }

        // These layout params are in pixels, the same units as the screen metrics used above.
        RelativeLayout.LayoutParams pageImageLayout = new RelativeLayout.LayoutParams(w, h);
        pageImage.setLayoutParams(pageImageLayout);
        pageImage.setImageBitmap(image);
        imageViewHolder.addView(pageImage);
    }
    // ==========================================================================================

    // ==========================================================================================
    //								Periodic Ads or Interstitial Ad
    private void updateInterstitial(boolean lastPageFlag) {
        // Premium users never get an interstitial object, so there is nothing to load or show.
        if (interstitialAd == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // false means the user is leaving through the back button. A loaded ad is then shown at
        // once, with no interval check.
        if (lastPageFlag == false) {			// Leaving the page
            if (interstitialAd.isLoaded() == true) {
                interstitialAd.show();
            }
        } else {	// A page is shown
            // On each page shown, the ad is loaded if not ready. If it is ready, it is shown only
            // when more than adIntervalMs has passed: with the last one at t=0, the next can
            // appear after t=50 000 ms.
            if (interstitialAd.isLoaded() == false) {
                interstitialAd.loadAd(adRequest);
            } else if (currentTime > (lastInterstitialTime + adIntervalMs)) {
                interstitialAd.show();
                lastInterstitialTime = currentTime;
            }
        }
    }
    // ==========================================================================================

    // Reads textual content of a text file from the 'raw' directory and returns it as a string.
    private String readRawText(String resourceId) {
        // Looks up the raw resource by name at run time; the caller passes the ResourceID extra
        // from the intent.
        int rawResourceId = getApplicationContext().getResources().getIdentifier(resourceId, "raw", getApplicationContext().getPackageName());
        InputStream ins = getResources().openRawResource(rawResourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        // Copies one byte at a time until read returns -1; on an IOException the bytes read so far
        // are kept and returned.
        try {
            i = ins.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = ins.read();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        try {
            ins.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // toString decodes the collected bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    // ==========================================================================================
    //								Google Maps

    private void openMaps() {
        // The default query is "heading, city": a heading "Old Fort" with cityName "Rivertown"
        // gives "Old Fort, Rivertown".
        String mapQuery = (headings[currentPage] + ", " + cityName);
        if (useStateInQuery) {
            // A comma in the heading is taken to mean a place name is already there, so the
            // heading is used alone; otherwise stateName is appended.
            String[] words = headings[currentPage].split(",");     // Split and see if city name and state name both already there
            if (words.length > 1) {
                mapQuery = headings[currentPage];
            } else {
                mapQuery = headings[currentPage] + ", " + stateName;
            }
        }
        // A SEARCH value of 8 or more characters replaces whichever query was built above.
        if (searchQueries[currentPage] != null && searchQueries[currentPage].length() > 7) {
            mapQuery = searchQueries[currentPage];
        }

        // Builds a geo URI centred on the page's "lat,lon" at zoom 13; the query is encoded so
        // that spaces and commas survive.
        final Uri gmmIntentUri = Uri.parse("geo:" + locations[currentPage] + "?z=13&q=" + Uri.encode(mapQuery));
        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricted to the maps app package. If no activity resolves the intent, the tap does
        // nothing.
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    // Shows the place and user markers on the matching city, outer or state map
    private void updateMap(int currentPage) {

        // Both pins are hidden first, so a page that fails any check below shows no marker left
        // over from the previous page.
        mapPinImage.setVisibility(View.GONE);
        userPinImage.setVisibility(View.GONE);

        // LOC values under 10 characters are treated as not configured.
        if (locations[currentPage] == null || locations[currentPage].length() < 10) {
            mapImage.setBackgroundResource(R.drawable.map_config_missing);
            return;
        }
        String[] coordinates = locations[currentPage].split(",");
        if (coordinates.length < 2) {   // No comma between latitude and longitude
            mapImage.setBackgroundResource(R.drawable.map_config_missing);
            return;
        }

        if(mapReady==false) {
            mapImage.setBackgroundResource(R.drawable.map_config_missing);
            return;
        }

        // Float.valueOf trims surrounding whitespace, so "13.0, 80.2" parses, but each part must
        // otherwise be a plain number.
        float lat = Float.valueOf(coordinates[0]);
        float lon = Float.valueOf(coordinates[1]);
        float mapLatToDP = 0.0f, mapLonToDP = 0.0f;
        float userLatToDP = 0.0f, userLonToDP = 0.0f;

        // Places outside India cannot be shown on the maps
        double normalIndiaLatMin = 7.79, normalIndiaLatMax = 37.22, normalIndiaLonMin = 68.26603, normalIndiaLonMax = 96.127355;

        // Outside this rectangle, the wrong-map image is shown and no pin is placed.
        if (lat < normalIndiaLatMin || lat > normalIndiaLatMax || lon < normalIndiaLonMin || lon > normalIndiaLonMax) {
            mapImage.setBackgroundResource(R.drawable.map_wrong);
            return;
        }

        // Maps are tried from city to outer to state, and the first match wins, so a place inside
        // the city bounds always uses the city map.
        if(lat>cityLatMin && lat<cityLatMax && lon>cityLonMin && lon<cityLonMax) {

                mapImage.setBackgroundResource(R.drawable.map_city);
                // Each map's bounds are scaled onto a 70 dp square plus a 4 dp inset, measured
                // from the north edge (lat max) and the east edge (lon max). With city latitudes
                // 12.8 to 13.2 and a place at 13.0, the top offset is 0.2*70/0.4 + 4 = 39 dp.
                mapLatToDP = ((cityLatMax - lat) * 70.0f) / (cityLatMax - cityLatMin) + 4.0f;
                mapLonToDP = ((cityLonMax - lon) * 70.0f) / (cityLonMax - cityLonMin) + 4.0f;

            // The user pin is computed only when the user lies inside the same map's bounds;
            // otherwise both offsets stay 0 and no user pin is drawn.
            if(userLatitude > cityLatMin && userLatitude < cityLatMax && userLongitude > cityLonMin && userLongitude < cityLonMax) {
                userLatToDP = ((cityLatMax - (float) userLatitude) * 70.0f) / (cityLatMax - cityLatMin) + 4.0f;
                userLonToDP = ((cityLonMax - (float) userLongitude) * 70.0f) / (cityLonMax - cityLonMin) + 4.0f;
            }

        } else if (lat > outerLatMin && lat < outerLatMax && lon > outerLonMin && lon < outerLonMax) {
            // Same scaling as the city map, using the outer bounds.
            mapImage.setBackgroundResource(R.drawable.map_outer);
            mapLatToDP = ((outerLatMax - lat) * 70.0f) / (outerLatMax - outerLatMin) + 4.0f;
            mapLonToDP = ((outerLonMax - lon) * 70.0f) / (outerLonMax - outerLonMin) + 4.0f;

            if(userLatitude > outerLatMin && userLatitude < outerLatMax && userLongitude > outerLonMin && userLongitude < outerLonMax) {
                userLatToDP = ((outerLatMax - (float) userLatitude) * 70.0f) / (outerLatMax - outerLatMin) + 4.0f;
                userLonToDP = ((outerLonMax - (float) userLongitude) * 70.0f) / (outerLonMax - outerLonMin) + 4.0f;
            }

        } else if (lat > stateLatMin && lat < stateLatMax && lon > stateLonMin && lon < stateLonMax) {
            // Same scaling again, using the state bounds.
            mapImage.setBackgroundResource(R.drawable.map_state);
            mapLatToDP = ((stateLatMax - lat) * 70.0f) / (stateLatMax - stateLatMin) + 4.0f;
            mapLonToDP = ((stateLonMax - lon) * 70.0f) / (stateLonMax - stateLonMin) + 4.0f;

            if(userLatitude > stateLatMin && userLatitude < stateLatMax && userLongitude > stateLonMin && userLongitude < stateLonMax) {
                userLatToDP = ((stateLatMax - (float) userLatitude) * 70.0f) / (stateLatMax - stateLatMin) + 4.0f;
                userLonToDP = ((stateLonMax - (float) userLongitude) * 70.0f) / (stateLonMax - stateLonMin) + 4.0f;
            }

        } else {
            // The point is inside India but outside all three configured maps.
            mapImage.setBackgroundResource(R.drawable.map_config_missing);
            return;
        }

        // put place marker
        if(mapLatToDP>0 || mapLonToDP>0){

            // Any matched map adds the 4 dp inset, so the offsets are positive here; they are
            // converted from dp to pixels for the margins.
            float mapLatToPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mapLatToDP, getResources().getDisplayMetrics());
            float mapLonToPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mapLonToDP, getResources().getDisplayMetrics());

            // Keeps the pin's current size and anchors it below the heading at the parent's right
            // edge, so rightMargin counts from the east and topMargin from the north.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mapPinImage.getLayoutParams());
            params.addRule(RelativeLayout.BELOW, R.id.lHeading);
            params.rightMargin = (int) mapLonToPX;
            params.topMargin = (int) mapLatToPX;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mapPinImage.setLayoutParams(params);
            // The pin copies the map's visibility, so it stays hidden on pages where hideMapViews
            // has run.
            mapPinImage.setVisibility(mapImage.getVisibility());

            // put user marker
            if(userLatToDP>0 || userLonToDP>0){

                // Reached only when the user was inside the matched map's bounds, since both
                // offsets are otherwise 0.
                float userLatToPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, userLatToDP, getResources().getDisplayMetrics());
                float userLonToPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, userLonToDP, getResources().getDisplayMetrics());

                RelativeLayout.LayoutParams userPinParams = new RelativeLayout.LayoutParams(userPinImage.getLayoutParams());
                userPinParams.addRule(RelativeLayout.BELOW, R.id.lHeading);
                userPinParams.rightMargin = (int) userLonToPX;
                userPinParams.topMargin = (int) userLatToPX;
                userPinParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                userPinImage.setLayoutParams(userPinParams);
                userPinImage.setVisibility(mapImage.getVisibility());
            }
        }
    }
    // ==========================================================================================

    private void speakCurrent() {
        // Returns while speech is off or the engine is missing.
        if (!speechEnabled || textToSpeech == null) return;     // No engine initialized here
        if (paragraphs[currentPage] == null && paragraphs2[currentPage] == null) return;     // No text to speak

        // Both paragraphs are joined with no separator. QUEUE_FLUSH drops anything still being
        // spoken from the previous page.
        if (paragraphs[currentPage] != null && paragraphs2[currentPage] != null) {
            speak(paragraphs[currentPage] + paragraphs2[currentPage], TextToSpeech.QUEUE_FLUSH);
        } else if (paragraphs[currentPage] != null) {
            speak(paragraphs[currentPage], TextToSpeech.QUEUE_FLUSH);
        } else if (paragraphs2[currentPage] != null) {
            speak(paragraphs2[currentPage], TextToSpeech.QUEUE_FLUSH);
        } else {
            speak("", TextToSpeech.QUEUE_FLUSH);
        }
    }

    private void fillTables(int page) {
        // Each of the five tables shows its row only when both of its sides were parsed for this
        // page.
        showLabelPair(table1Left[page], table1LeftText, table1Right[page], table1RightText);
        showLabelPair(table2Left[page], table2LeftText, table2Right[page], table2RightText);
        showLabelPair(table3Left[page], table3LeftText, table3Right[page], table3RightText);
        showLabelPair(table4Left[page], table4LeftText, table4Right[page], table4RightText);
        showLabelPair(table5Left[page], table5LeftText, table5Right[page], table5RightText);

    }

    // Sets the seek bar to the position of the given page
    private void updateProgress(int page) {
        // Page 1 maps to 0, the last page to 100, and other pages scale linearly: page 5 of 20
        // gives 25. The seek listener maps back with totalPages*progress/100, so 25 returns page
        // 5.
        int progress = page <= 1 ? 0 : page >= totalPages ? 100 : page * 100 / totalPages;
        pageSeekBar.setProgress(progress);
    }

    public int parsePages(String fileContent) {
        // Each HEAD line starts a new page, and later tags write into that page's slot until the
        // next HEAD.
        int pageCount = 0;

        boolean paraInProgress = false, para2InProgress = false;	// For multi-line content
        String[] lines;

        if (fileContent == null) {    // No content !
            Log.w(logTag, "parsePages: Empty runtext1 passed");
        } else {
            // Splits on \n only, so a trailing \r stays on each line. trim() removes it from tag
            // values, but continuation lines keep it.
            lines = fileContent.split("\n");

            for (int l = 0; l < lines.length; l++) {		// For every line of the notes !

                // regionMatches is case-sensitive and compares from the first character, so a tag
                // must start the line exactly as written. Lines shorter than the prefix never
                // match.
                if (lines[l].regionMatches(0, "** HEAD=", 0, 8)) {
                    pageCount++;    // New page !
                    // The count is incremented before storing, so pages are numbered from 1.
                    headings[pageCount] = lines[l].substring(8).trim();
                    para2InProgress = paraInProgress = false;  // One liner entry !

                } else if (lines[l].regionMatches(0, "** SEARCH=", 0, 10)) {
                    searchQueries[pageCount] = lines[l].substring(10).trim();
                    para2InProgress = paraInProgress = false;  // One liner entry !

                } else if (lines[l].regionMatches(0, "** IMG=", 0, 7)) {
                    imageNames[pageCount] = lines[l].substring(7).trim();
                    // Drops the last four characters as the extension when the name is longer than
                    // five: "fort.jpg" becomes "fort", while "a.jpg" is kept whole.
                    int nameLength = imageNames[pageCount].length();        // caGood.png -> caGood
                    if (nameLength > 5) {
                        imageNames[pageCount] = imageNames[pageCount].substring(0, nameLength - 4);   // Remove .something at end
                    }
                    para2InProgress = paraInProgress = false;  // One liner entry !

                } else if (lines[l].regionMatches(0, "** TXTIMG=", 0, 10)) {
                    imageCaptions[pageCount] = lines[l].substring(10).trim();
                    para2InProgress = paraInProgress = false;  // One liner entry !

                } else if (lines[l].regionMatches(0, "** PARA=", 0, 8)) {
                    // Values of 3 characters or fewer after trimming are ignored and, unlike the
                    // one-line tags, leave the continuation flags unchanged.
                    if ((lines[l].substring(8).trim().length()) > 3) {
                        paragraphs[pageCount] = lines[l].substring(8).trim();
                        // Following untagged lines are appended to paragraph 1, each after a
                        // newline.
                        paraInProgress = true;
                        para2InProgress = false;
                    }
                    // Following plain lines are merged into this paragraph
                } else if (lines[l].regionMatches(0, "** PARA2=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        paragraphs2[pageCount] = lines[l].substring(9).trim();
                        para2InProgress = true;
                        paraInProgress = false;
                    }
					// Following plain lines are merged into this paragraph
                } else if (lines[l].regionMatches(0, "** TAB1L=", 0, 9)) {
                    // Of the table lines, only TAB1L resets the continuation flags. The other TAB
                    // lines, LOC and SHOWBIG leave them as they are, so untagged lines after them
                    // still join an open paragraph.
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table1Left[pageCount] = lines[l].substring(9).trim();
                    }
                    para2InProgress = paraInProgress = false;  // One liner entry !
                } else if (lines[l].regionMatches(0, "** TAB1R=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table1Right[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB2L=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table2Left[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB2R=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table2Right[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB3L=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table3Left[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB3R=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table3Right[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB4L=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table4Left[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB4R=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table4Right[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB5L=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table5Left[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** TAB5R=", 0, 9)) {
                    if ((lines[l].substring(9).trim().length()) > 3) {
                        table5Right[pageCount] = lines[l].substring(9).trim();
                    }
                } else if (lines[l].regionMatches(0, "** LOC=", 0, 7)) {
                    if ((lines[l].substring(7).trim().length()) > 3) {
                        // Stored as written; updateMap and updateDistances expect latitude, then a
                        // comma, then longitude.
                        locations[pageCount] = lines[l].substring(7).trim();
                    }
                } else if (lines[l].regionMatches(0, "** SHOWBIG=true", 0, 14)) {
                    // Takes no value; the flag stays false for any page without this tag.
                    showBigFlags[pageCount] = true;
                } else if (paraInProgress == true) {
                    // While a paragraph is open, every untagged line is appended after a newline,
                    // blank ones included. When neither paragraph is open, untagged lines are
                    // dropped.
                    paragraphs[pageCount] = paragraphs[pageCount] + "\n" + lines[l];
                } else if (para2InProgress == true) {
                    paragraphs2[pageCount] = paragraphs2[pageCount] + "\n" + lines[l];
                }
            }
        }

        // Returns 0 for null content, which makes onCreate close the activity.
        return pageCount;
    }

    public void showTitle() {
        titleText.setText(examTitle);	// Notes' Large Title
    }

    public void showPage(int currentPage) {
        // One page past the end only shows a toast; nothing else on screen changes.
        if (currentPage == totalPages + 1) {
            Toast.makeText(this, "Last page reached !", Toast.LENGTH_SHORT).show();

        } else if ((totalPages > 0) && (currentPage <= totalPages)) {
            // Counts as a page view for the interstitial timer.
            updateInterstitial(true);
            // Scrolls back to the top, so a new page does not open partway down.
            pageScroll.fullScroll(ScrollView.FOCUS_UP);

            // Rest of the content ..
            pageCountText.setText(String.valueOf(currentPage));

            // A missing heading leaves the previous page's heading on screen.
            if ((headings[currentPage] != null) && (headings[currentPage] != "")) {
                headingText.setText(headings[currentPage]);
            }

            if ((paragraphs[currentPage] != null) && (paragraphs[currentPage] != "")) {
                paragraphText.setText(paragraphs[currentPage]);
                paragraphText.setVisibility(View.VISIBLE);
            } else {
                paragraphText.setVisibility(View.GONE);
            }

            if ((paragraphs2[currentPage] != null) && (paragraphs2[currentPage] != "")) {
                paragraphText2.setText(paragraphs2[currentPage]);
                paragraphText2.setVisibility(View.VISIBLE);
            } else {
                paragraphText2.setVisibility(View.GONE);
            }

            // The caption is hidden only when null; an empty TXTIMG value still shows an empty
            // caption view.
            if ((imageCaptions[currentPage] != null)) {
                imageCaptionText.setText(imageCaptions[currentPage]);
                imageCaptionText.setVisibility(View.VISIBLE);
            } else {
                imageCaptionText.setVisibility(View.GONE);
            }


            fillTables(currentPage);

            if (imageNames[currentPage] != null) {
                showImage(null, imageNames[currentPage]);
            } else {
                showImage(null, null);
            }

            // Must run before updateMap and updateDistances, since both read the static user
            // coordinates.
            updateLocation();   // Make sure current, and not from prior page
            updateMap(currentPage);
            updateDistances(currentPage);
            // Speech comes last, after the page is drawn; it does nothing unless speech is on.
            speakCurrent();
        }
    }

    /**
     * Marks the newer speak call as allowed; it runs only behind the SDK check below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void speak(String utteranceText, int queueMode) {
        // The four-argument speak, with a Bundle and an utterance id, exists from API 21; older
        // devices use the three-argument form with a params map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(utteranceText, queueMode, null, null);
        } else {
            textToSpeech.speak(utteranceText, queueMode, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial before the activity goes back, ignoring the interval.
        updateInterstitial(false);
        super.onBackPressed();
    }

    // Picks the most accurate last known location of the enabled providers
    private void updateLocation() {
        // Uses only the last known fixes of enabled providers; no updates are requested, so the
        // result depends on fixes other apps or the system have already made.
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // getAccuracy is a radius in meters, so the smallest value wins: a 20 m fix beats a
            // 500 m fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        // With no fix from any provider, the earlier static coordinates are kept.
        if (bestLocation != null) {
            userLatitude = bestLocation.getLatitude();
            userLongitude = bestLocation.getLongitude();
        }
    }

    private void updateDistances(int currentPage) {
        // Distance of the place from the user's location and from the city center, in km
        if (locations[currentPage] == null) {
            distanceLeftText.setVisibility(View.GONE);
            distanceRightText.setVisibility(View.GONE);
        } else {
            // Pages without a comma in LOC show no distance text.
            String[] coordinates = locations[currentPage].split(",");
            if (coordinates == null || coordinates.length < 2) {
                distanceLeftText.setVisibility(View.GONE);
                distanceRightText.setVisibility(View.GONE);
            } else {
                float lat = Float.valueOf(coordinates[0]);
                float lon = Float.valueOf(coordinates[1]);
                // Longitude is passed before latitude. With no known location, the user
                // coordinates are 0,0, which lies far more than 100 km away, so that line is left
                // out below.
                int homeDistance = (int) distanceKm(userLongitude, userLatitude, lon, lat);
                int cityDistance = (int) distanceKm(cityCenterLongitude, cityCenterLatitude, lon, lat);
                String text = "";
                // Each line appears only under its limit: under 100 km from the user and under 300
                // km from the city centre. If both are over, the text is empty.
                if (homeDistance < 100) text = String.valueOf(homeDistance) + " km from your location\n";
                if (cityDistance < 300) text += String.valueOf(cityDistance) + " km from city center";
                distanceRightText.setText(text);
                // Follows the map's visibility, so it stays hidden after hideMapViews.
                distanceRightText.setVisibility(mapImage.getVisibility());
            }
        }
    }

    private void showImageNotFound (){
        // A fixed 400x80 pixel box regardless of screen size. The holder must be empty first,
        // since pageImage is added again here.
        RelativeLayout.LayoutParams pageImageLayout = new RelativeLayout.LayoutParams(400, 80);
        pageImage.setLayoutParams(pageImageLayout);
        pageImage.setImageResource(R.drawable.image_not_found);
        imageViewHolder.addView(pageImage);
    }

    private void hideMapViews(){
        // Run for transport notes. updateMap and updateDistances later copy mapImage's GONE state
        // to the pins and distance text, so these stay hidden on every page.
        drivingButton.setVisibility(View.GONE);
        mapImage.setVisibility(View.GONE);
        mapPinImage.setVisibility(View.GONE);
        userPinImage.setVisibility(View.GONE);
        distanceLeftText.setVisibility(View.GONE);
        distanceRightText.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the ResourceID and Title extras; without any extras the activity sets no layout
        // and stays blank.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resourceId = extras.getString("ResourceID");	// Extras saved from the previous Activity !
            if (resourceId != null) {
                examTitle = extras.getString("Title");// Pick up the Title of the Notes

                // Parsing happens before setContentView, so failed notes close the activity
                // without building any views.
                String fileContent = readRawText(resourceId);
                totalPages = parsePages(fileContent);
            }

            // Zero pages or a missing title closes the activity.
            if (totalPages == 0 || examTitle == null) { // Something is a problem
                Toast.makeText(getApplicationContext(), "Pages invalid !", Toast.LENGTH_SHORT).show();
                Log.w(logTag, "onCreate: Parsing failed, no materials found - Exit " + totalPages);
                finish();
            } else if (examTitle.isEmpty()) {	// Valid-ish notes case
                Toast.makeText(getApplicationContext(), "Question paper title not available !", Toast.LENGTH_SHORT).show();
                Log.w(logTag, "onCreate: Parsing failed, no questions found - Exit");
                finish();
            } else {	// Setup an iteration of Notes now
                // The layout is set only after parsing succeeds; every view lookup below depends
                // on it.
                setContentView(R.layout.travel_page);
                // Fills the user coordinates early; showPage refreshes them again for each page.
                updateLocation();

                previousButton = (Button) this.findViewById(R.id.previous);
                nextButton = (Button) this.findViewById(R.id.next);
                fontSizeButton = (ImageButton) this.findViewById(R.id.fontsize);
                pageSeekBar = (SeekBar) this.findViewById(R.id.sSeekBar);
                titleText = (TextView) this.findViewById(R.id.examTitle);		// Notes' Large Title
                headingText = (TextView) this.findViewById(R.id.heading);		// Paragraph headings in Notes
                paragraphText = (TextView) this.findViewById(R.id.para);
                paragraphText2 = (TextView) this.findViewById(R.id.para2);
                imageCaptionText = (TextView) this.findViewById(R.id.tImageText);
                distanceLeftText = (TextView) this.findViewById(R.id.tabledistL);
                distanceRightText = (TextView) this.findViewById(R.id.tabledistR);

                //========================================================================
                // Table labels left
                table1LeftText = (TextView) this.findViewById(R.id.table1l);
                table2LeftText = (TextView) this.findViewById(R.id.table2l);
                table3LeftText = (TextView) this.findViewById(R.id.table3l);
                table4LeftText = (TextView) this.findViewById(R.id.table4l);
                table5LeftText = (TextView) this.findViewById(R.id.table5l);

                // Table labels right
                table1RightText = (TextView) this.findViewById(R.id.table1r);
                table2RightText = (TextView) this.findViewById(R.id.table2r);
                table3RightText = (TextView) this.findViewById(R.id.table3r);
                table4RightText = (TextView) this.findViewById(R.id.table4r);
                table5RightText = (TextView) this.findViewById(R.id.table5r);
                //========================================================================

                // Scroll effect for the page text front
                pageScroll = (ScrollView) this.findViewById(R.id.sPage);
                // Map image and markers
                mapImage = (ImageView) findViewById(R.id.image_l_holder);
                mapPinImage = (ImageView) findViewById(R.id.image_pin);
                userPinImage = (ImageView) findViewById(R.id.image_pin2);
                // The left distance view stays hidden, because updateDistances only ever fills the
                // right one.
                distanceLeftText.setVisibility(View.GONE);
                mapPinImage.setVisibility(View.GONE);
                userPinImage.setVisibility(View.GONE);
                pageCountText = (TextView) this.findViewById(R.id.pageCount);

                imageViewHolder = (RelativeLayout) findViewById(R.id.image_view_holder);
                // Created in code rather than from the layout, so showImage can attach it to the
                // holder afresh each time.
                pageImage = new ImageView(this);

                drivingButton = (ImageButton) this.findViewById(R.id.bDriving);
                speechButton = (ImageButton) this.findViewById(R.id.bSpeech);
                // Hidden until the engine calls back. onInit shows it even when init fails, while
                // setLanguage runs only on success.
                speechButton.setVisibility(View.INVISIBLE);

                // Prepare the Text to speech engine
                textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {		// Setup callback first
                    @Override
                    public void onInit(int status) {
                        // Locale.UK is used for every page's text.
                        if (status != TextToSpeech.ERROR) textToSpeech.setLanguage(Locale.UK);
                        speechButton.setVisibility(View.VISIBLE);
                    }

                });


                adLayout = (LinearLayout) findViewById(R.id.ll_advertising);

                // Ads for users without premium
                if (Options.isPremium == false) {
                    adView = (AdView) findViewById(R.id.adView);
                    // A single request object is reused for the banner and for every interstitial
                    // load.
                    adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device)).addTestDevice(getResources().getString(R.string.test_device2)).build();
                    adView.loadAd(adRequest);
                    // Recorded in seconds.
                    long currentTimeSec = System.currentTimeMillis() / 1000;
                    lastAdCheckTime = currentTimeSec;

                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAd));
                    interstitialAd.loadAd(adRequest);
                    // Starts the interstitial interval now, so a page change can show one only
                    // after adIntervalMs from this point.
                    lastInterstitialTime = System.currentTimeMillis();

                } else {	// No Ads for Premium Acccount
                    // Premium users: the ad strip is removed and the button row is pinned to the
                    // bottom of the parent.
                    adLayout.setVisibility(LinearLayout.GONE);
                    LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.lButtons);
                    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    buttonLayout.setLayoutParams(layoutparams);

                }
                // Any resource name containing "transport" removes the map, both pins, the driving
                // button and the distance views.
                if (resourceId.contains("transport")) {     // Remove map view
                    hideMapViews();
                }

                // Screen size used for image scaling
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // Must run before showPage(1), because showImage sizes the first image from these
                // values.
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                screenWidth = displaymetrics.widthPixels;
                screenHeight = displaymetrics.heightPixels;

                // ==========================================================================================
                currentPage = 1;
                showTitle();
                // Draws the first page before any listener is attached, so no click can arrive
                // during this setup.
                showPage(1);
                // Sets the seek bar to 0 for page 1; the change is ignored because seekingFromUser
                // is false.
                updateProgress(1);
                // ==========================================================================================

                // Clicking the image area cycles the image size mode and shows the page image again
                imageViewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // Cycles 0 to 1 to 2 and back to 0, then redraws the current image in the
                        // new size box.
                        if (imageSizeMode == 0) {
                            imageSizeMode = 1;
                        } else if (imageSizeMode == 1) {
                            imageSizeMode = 2;
                        } else if (imageSizeMode == 2) {
                            imageSizeMode = 0;
                        }
                        // On a page without an image nothing is redrawn, and the new mode applies
                        // to the next image shown.
                        if (imageNames[currentPage] != null) {
                            showImage(null, imageNames[currentPage]);
                        }
                    }
                });

                mapImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMaps();
                    }
                });

                drivingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero in either coordinate counts as no fix yet.
                        if ((userLatitude != 0) && (userLongitude != 0)) {   // Current location known
                            // Uses a maps web URL with start and destination addresses. The page's
                            // LOC text is appended unencoded as the destination.
                            String fromUserFullUrl = "http://maps.google.com/maps?saddr=" + String.valueOf(userLatitude) + "," + String.valueOf(userLongitude);
                            String wholeURL = fromUserFullUrl + "&daddr=" + locations[currentPage];
                            Log.v(logTag, "Driving diretions = " + wholeURL);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wholeURL));
                            startActivity(intent);
                        } else {    // Give user an opportunity to set the GPS location setting ON !
                            Toast.makeText(getApplicationContext(), "Please enable GPS", Toast.LENGTH_SHORT).show();
                            // Opens the system location settings; onResume rereads the location
                            // when the user returns.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });

                // This button cycles through the text sizes
                fontSizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sizes are in pixels. Starting at step 1, a 30 px text goes to 32, 34 and
                        // 36, then drops to 28, then returns to 30.
                        float fontSize = paragraphText.getTextSize();
                        switch (fontSizeStep) {
                            case 0:    // Fall through
                            case 1:
                            case 2:
                            case 3:
                                fontSize += 2;
                                fontSizeStep++;
                                break;

                            case 4:
                                // The -8 undoes the four +2 steps, so the cycle repeats every five
                                // presses.
                                fontSize -= 8;
                                fontSizeStep = 0;
                                break;
                        }
                        paragraphText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        paragraphText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        // Optional labels tables' fonts adjust ..
                        distanceLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        distanceRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table1LeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table1RightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table2LeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table2RightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table3LeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table3RightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table4LeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table4RightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table5LeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
                        table5RightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);

                    }
                });

                // This button goes to the previous page
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops at page 1. updateProgress runs after showPage and does not trigger
                        // another page load, since seekingFromUser is false.
                        if (currentPage > 1) {
                            currentPage--;
                            showPage(currentPage);
                            updateProgress(currentPage);
                        }
                    }
                });

                // This button goes to the next page
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops at totalPages, so the button does nothing on the last page.
                        if (currentPage < totalPages) {
                            currentPage++;
                            showPage(currentPage);
                            updateProgress(currentPage);
                        }
                    }
                });

                // This button can enable / disable the speech
                speechButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning speech off flushes the queue with an empty utterance, which
                        // stops any reading in progress.
                        if (speechEnabled == true) {
                            speechEnabled = false;
                            speechButton.setBackgroundResource(R.drawable.logo_speech_disabled);
                            speak("", TextToSpeech.QUEUE_FLUSH);
                        } else {
                            speechEnabled = true;
                            speechButton.setBackgroundResource(R.drawable.logo_speech);
                            // Turning speech on reads the current page at once.
                            speakCurrent();
                        }
                    }
                });

                // Enable the seek bar now
                pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar sB, int progress, boolean fromUser) {
                        // Only drags by the user change pages; progress set from code passes
                        // through with no effect.
                        if (seekingFromUser) {      // Seeking request !
                            currentPage = 1;
                            // With 20 pages, progress 37 gives 20*37/100 = 7. Progress below 5
                            // gives 0, which is clamped to page 1. The interstitial check in
                            // showPage runs for every page crossed while dragging.
                            if (progress > 0) currentPage = (totalPages * progress) / 100;
                            if (currentPage < 1) currentPage = 1;
                            showPage(currentPage);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Marks the start of a user drag.
                        seekingFromUser = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Ends the drag; later setProgress calls are ignored again.
                        seekingFromUser = false;
                    }
                });
            }
        }
    }
    //-------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }

        // Frees the speech engine; it is null only when onCreate closed the activity before
        // creating it.
        if( textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the key; handling is left to the base class.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.v(logTag, "onKeyDown; Home button pressed during exam");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Stops speech so reading does not go on while the activity is paused.
        if( textToSpeech != null) textToSpeech.stop();
        if (adView != null) adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the stored location on return, for example after the settings screen; the page
        // on screen is not redrawn until the next showPage.
        updateLocation();
        if (adView != null) adView.resume();
    }

    // ==========================================================================================
}
