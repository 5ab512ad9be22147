/*
 * Shows a list of other apps as up to five fixed rows, each with a title, subtitle and icon. Each
 * visible row opens that app's store page when tapped. Two spinners choose what the list shows: a
 * category and, for the School category only, a class level. Each spinner listener stores its
 * choice in selectedCategory or selectedLevel and then calls refreshApps. refreshApps fills the
 * rows with setAppEntry and finishes with setAppLinks, which sets each row's visibility and click
 * target. An ad banner loads unless Options.isPremium is set, and the ad view is paused, resumed
 * and destroyed along with the activity.
 */
package com.soltevel.enchanting_tamilnadu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MoreApps extends Activity
{
	public String logTag = "MoreApps";
	/**
	 * Row n is made up of appLayoutn, appTitlen, appSubtitlen and appIconn; refreshApps and
	 * setAppLinks always address the same index together.
	 */
	private LinearLayout appLayout1, appLayout2, appLayout3, appLayout4,appLayout5;
	private TextView appTitle1, appTitle2, appTitle3, appTitle4, appTitle5;
	private TextView appSubtitle1, appSubtitle2, appSubtitle3, appSubtitle4,appSubtitle5;
	private ImageView appIcon1, appIcon2, appIcon3, appIcon4,appIcon5;

	AdRequest adRequest;

	Spinner categorySpinner, classSpinner;

	private LinearLayout adLayout;
	AdView adView = null;

	/**
	 * These defaults match position 0 of both spinners, so the stored state agrees with the
	 * spinners' initial selection.
	 */
	String selectedCategory = "School";
	String selectedLevel = "1";

	/**
	 * Rebuilds the rows from selectedCategory and selectedLevel. setAppLinks must come last in
	 * every branch because it sets the final visibility and click target of all five rows. A row
	 * whose id is passed as null ends invisible even if its text was just filled.
	 */
	private void refreshApps()
	{
		// Hiding everything first means a School level that matches no branch below leaves all
		// rows hidden. In that case the click listeners from the previous refresh stay attached.
		appLayout1.setVisibility(View.INVISIBLE);
		appLayout2.setVisibility(View.INVISIBLE);
		appLayout3.setVisibility(View.INVISIBLE);
		appLayout4.setVisibility(View.INVISIBLE);
		appLayout5.setVisibility(View.INVISIBLE);
		
		if (StringUtil.isEqual(selectedCategory, "School"))
		{
			if (StringUtil.isEqual(selectedLevel, "1"))
			{
				// setAppLinks would also show row 1 here, because its first id is non-null.
				appLayout1.setVisibility(View.VISIBLE);
				
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo1);

				setAppLinks("com.tabexam.imo1", null, null, null, null);
			}
			else if (StringUtil.isEqual(selectedLevel, "2"))
			{
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo2);

				setAppEntry(appTitle2, "IEO - International English Olympiad",
							appSubtitle2, "English", appIcon2, R.drawable.ieo2);

				setAppEntry(appTitle3, "NSO - National Science Olympiad",
							appSubtitle3, "Science", appIcon3, R.drawable.nso2);

				setAppEntry(appTitle4, "NCO - National Cyber Olympiad",
							appSubtitle4, "Computers & Maths", appIcon4, R.drawable.nco2);

				// For levels 2 to 6 the fifth row's text and icon are filled, but the fifth id
				// passed to setAppLinks is null, so that row stays invisible.
				setAppEntry(appTitle5, "Brightpath Olympiad Quiz",
							appSubtitle5, "IMO, IEO, NSO, NCO", appIcon5, 
							R.drawable.	olympiad);

				setAppLinks("com.tabexam.imo2", "com.tabexam.ieo2","com.tabexam.nso2",
						"com.tabexam.nco2",null);
			}
			else if (StringUtil.isEqual(selectedLevel, "3"))
			{
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo3);

				setAppEntry(appTitle2, "IEO - International English Olympiad",
							appSubtitle2, "English", appIcon2, R.drawable.ieo3);

				setAppEntry(appTitle3, "NSO - National Science Olympiad",
							appSubtitle3, "Science", appIcon3, R.drawable.nso3);

				setAppEntry(appTitle4, "NCO - National Cyber Olympiad",
							appSubtitle4, "Computers & Maths", appIcon4, R.drawable.nco3);

				setAppEntry(appTitle5, "Brightpath Olympiad Quiz",
							appSubtitle5, "IMO, IEO, NSO, NCO", appIcon5, 
							R.drawable.	olympiad);


				setAppLinks("com.tabexam.imo_new3", "com.tabexam.ieo3","com.tabexam.nso3",
						"com.tabexam.nco3",null);
			}

			else if (StringUtil.isEqual(selectedLevel, "4"))
			{
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo4);

				setAppEntry(appTitle2, "IEO - International English Olympiad",
							appSubtitle2, "English", appIcon2, R.drawable.ieo4);

				setAppEntry(appTitle3, "NSO - National Science Olympiad",
							appSubtitle3, "Science", appIcon3, R.drawable.nso4);

				setAppEntry(appTitle4, "NCO - National Cyber Olympiad",
							appSubtitle4, "Computers & Maths", appIcon4, R.drawable.nco4);

				setAppEntry(appTitle5, "Brightpath Olympiad Quiz",
							appSubtitle5, "IMO, IEO, NSO, NCO", appIcon5, 
							R.drawable.	olympiad);


				setAppLinks("com.tabexam.imo4", "com.tabexam.ieo4","com.tabexam.nso4",
						"com.tabexam.nco4",null);
			}

			else if (StringUtil.isEqual(selectedLevel, "5"))
			{
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo5);

				setAppEntry(appTitle2, "IEO - International English Olympiad",
							appSubtitle2, "English", appIcon2, R.drawable.ieo5);

				setAppEntry(appTitle3, "NSO - National Science Olympiad",
							appSubtitle3, "Science", appIcon3, R.drawable.nso5);

				setAppEntry(appTitle4, "NCO - National Cyber Olympiad",
							appSubtitle4, "Computers & Maths", appIcon4, R.drawable.nco5);

				setAppEntry(appTitle5, "Brightpath Olympiad Quiz",
							appSubtitle5, "IMO, IEO, NSO, NCO", appIcon5, 
							R.drawable.	olympiad);


				setAppLinks("com.tabexam.imo5", "com.tabexam.ieo5","com.tabexam.nso5",
						"com.tabexam.nco5",null);
			}

			else if (StringUtil.isEqual(selectedLevel, "6"))
			{
				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo6);

				setAppEntry(appTitle2, "IEO - International English Olympiad",
							appSubtitle2, "English", appIcon2, R.drawable.ieo6);

				setAppEntry(appTitle3, "NSO - National Science Olympiad",
							appSubtitle3, "Science", appIcon3, R.drawable.nso6);

				setAppEntry(appTitle4, "NCO - National Cyber Olympiad",
							appSubtitle4, "Computers & Maths", appIcon4, R.drawable.nco6);

				setAppEntry(appTitle5, "Brightpath Olympiad Quiz",
							appSubtitle5, "IMO, IEO, NSO, NCO", appIcon5, 
							R.drawable.	olympiad);


				setAppLinks("com.tabexam.imo6free", "com.tabexam.ieo6","com.tabexam.nso6",
						"com.tabexam.nco6",null);
			}

			else if (StringUtil.isEqual(selectedLevel, "7"))
			{
				appLayout1.setVisibility(View.VISIBLE);

				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo7);

				setAppLinks("com.tabexam.imo7", null, null, null, null);
			}
			else if (StringUtil.isEqual(selectedLevel, "8"))
			{
				appLayout1.setVisibility(View.VISIBLE);

				setAppEntry(appTitle1, "IMO - International Maths Olympiad",
							appSubtitle1, "Mathematics & Reasoning", appIcon1, R.drawable.imo8);

				setAppLinks("com.tabexam.imo8", null, null, null, null);
			}

		}
		
		else if (StringUtil.isEqual(selectedCategory, "GK"))
		{
			
				// GK passes five non-null ids, so all five rows become visible.
				setAppEntry(appTitle1, "Quantitative Aptitude Quiz",
						appSubtitle1, "Quantitative aptitude for Exams", appIcon1, 
						R.drawable.mathsquiz);

				setAppEntry(appTitle2, "Logical  IQ",
						appSubtitle2, "Logical & Reasoning quiz", appIcon2, R.drawable.logical_iq);
			
				setAppEntry(appTitle3, "Logical  Analogy",
						appSubtitle3, "Logical quiz (Analogy) for exams", appIcon3, R.drawable.analogy);

				setAppEntry(appTitle4, "India GK Quiz",
						appSubtitle4, "Ind.His, Geo, Science, GK & all", appIcon4, R.drawable.india_gk);
				
				setAppEntry(appTitle5, "Computer Quiz",
						appSubtitle5, "Computer awareness quiz", appIcon5,
						R.drawable.logo_computer_awareness);
				
				setAppLinks("com.soltevel.mathsquiz","com.soltevel.logical_reasoning",
						"com.soltevel.analogy", "com.soltevel.indiagk", 
						"com.soltevel.computer_awareness");
			
		}
		else if (StringUtil.isEqual(selectedCategory, "eBook"))
		{
			
				// Only three rows are filled here. Rows 4 and 5 keep whatever text they had
				// before, but their null ids keep them invisible.
				setAppEntry(appTitle1, "World History",
						appSubtitle1, "World History events", appIcon1, 
						R.drawable.ebook_worldhistory);

				setAppEntry(appTitle2, "Perfect Vastu",
						appSubtitle2, "Vastu for Home & Business", appIcon2, R.drawable.logo_vastu);
			
				setAppEntry(appTitle3, "Beauty Tips",
						appSubtitle3, "Indian Natural Beauty Tips", appIcon3, R.drawable.logo_beauty);

				setAppLinks("com.soltevel.worldhistory",	"com.soltevel.vastu", 
						"com.soltevel.beauty_tips", null, null);
			
		}
		
		else if (StringUtil.isEqual(selectedCategory, "Travel"))
		{
			
				// Travel fills all five rows and passes five ids.
				setAppEntry(appTitle1, "Bangalore",
						appSubtitle1, "Bangalore Travel attractions", appIcon1, 
						R.drawable.logo_bangalore);

				setAppEntry(appTitle2, "Chennai",
						appSubtitle2, "Chennai Travel attractions", appIcon2, R.drawable.logo_chennai);
			
				setAppEntry(appTitle3, "Delhi",
						appSubtitle3, "Delhi Travel attractions", appIcon3, R.drawable.logo_delhi);

				setAppEntry(appTitle4, "Tamilnadu",
						appSubtitle4, "Explore Enchanting Tamilnadu", appIcon4, 
						R.drawable.logo_tamilnadu);
				
				setAppEntry(appTitle5, "Madurai",
						appSubtitle5, "Madurai Travel attractions", appIcon5, 
						R.drawable.logo_madurai);

				setAppLinks("com.soltevel.namma_bengaluru", "com.soltevel.chennai",
						"com.soltevel.delhi", "com.soltevel.enchanting_tamilnadu", 
						"com.soltevel.madurai");
			
		}
		
		else
		{
				// Catches "Competition", which is category spinner position 1, and any other
				// category value not matched above.
				setAppEntry(appTitle1, "UPSC Quiz",
						appSubtitle1, "IAS/UPSC Exam Preparation", appIcon1, R.drawable.upscquiz);

				setAppEntry(appTitle2, "IBPS Bank Quiz",
						appSubtitle2, "Bank PO Exam, Maths", appIcon2, R.drawable.bankquiz);
			
				setAppEntry(appTitle3, "Engineering Entrance",
						appSubtitle3, "Physics, Chem, Maths for Engg. entrance", appIcon3, 
						R.drawable.logo_ee);

				setAppLinks("com.tabexam.upscfree",	"com.soltevel.bankquiz", 
						"com.soltevel.kcet", null, null);		
		}

	}


	/**
	 * Sets only the text and the icon; visibility and clicks are left to setAppLinks. The icon is
	 * applied as the view's background resource, not as its image source.
	 */
	public void setAppEntry(TextView title, String titleText,TextView subtitle, 
			String subtitleText, ImageView icon, int resourceId)
	{
		title.setText(titleText);
		subtitle.setText(subtitleText);
		icon.setBackgroundResource(resourceId);
	}


	public void openAppPage(String id)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + id)));
		}
		catch (ActivityNotFoundException anfe)
		{
			// if Google Play isn't installed on the device, open website
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ id)));
		}
	}

	/**
	 * Row n is visible exactly when appIdn is non-null, so passing null is how a branch hides a
	 * row. The parameters are final because the anonymous listeners below capture them. Each call
	 * replaces all five listeners, so a tap always opens the id from the most recent refresh.
	 */
	public void setAppLinks(final String appId1, final String appId2,
			final String appId3, final String appId4,final String appId5)
	{
		if (appId1 == null)
			appLayout1.setVisibility(View.INVISIBLE);
		else
			appLayout1.setVisibility(View.VISIBLE);
		if (appId2 == null)
			appLayout2.setVisibility(View.INVISIBLE);
		else
			appLayout2.setVisibility(View.VISIBLE);
		if (appId3 == null)
			appLayout3.setVisibility(View.INVISIBLE);
		else
			appLayout3.setVisibility(View.VISIBLE);
		if (appId4 == null)
			appLayout4.setVisibility(View.INVISIBLE);
		else
			appLayout4.setVisibility(View.VISIBLE);
		if (appId5 == null)
			appLayout5.setVisibility(View.INVISIBLE);
		else
			appLayout5.setVisibility(View.VISIBLE);

		// Listeners are attached to all five rows, including rows whose id is null; those rows
		// were made invisible just above.
		appLayout1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {openAppPage(appId1);}
		});

		appLayout2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {openAppPage(appId2);}
		});

		appLayout3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {openAppPage(appId3);}
		});

		appLayout4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {openAppPage(appId4);}
		});
		
		appLayout5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {openAppPage(appId5);}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups cannot find
		// the views.
		setContentView(R.layout.more_apps);
		
		//directly linked widget objects
		appLayout1 = (LinearLayout) findViewById(R.id.lApp1);
		appLayout2 = (LinearLayout) findViewById(R.id.lApp2);
		appLayout3 = (LinearLayout) findViewById(R.id.lApp3);
		appLayout4 = (LinearLayout) findViewById(R.id.lApp4);
		appLayout5 = (LinearLayout) findViewById(R.id.lApp5);

		appTitle1 = (TextView) findViewById(R.id.tApp1);
		appTitle2 = (TextView) findViewById(R.id.tApp2);
		appTitle3 = (TextView) findViewById(R.id.tApp3);
		appTitle4 = (TextView) findViewById(R.id.tApp4);
		appTitle5 = (TextView) findViewById(R.id.tApp5);

		appSubtitle1 = (TextView) findViewById(R.id.stApp1);
		appSubtitle2 = (TextView) findViewById(R.id.stApp2);
		appSubtitle3 = (TextView) findViewById(R.id.stApp3);
		appSubtitle4 = (TextView) findViewById(R.id.stApp4);
		appSubtitle5 = (TextView) findViewById(R.id.stApp5);

		appIcon1 = (ImageView) findViewById(R.id.iApp1);
		appIcon2 = (ImageView) findViewById(R.id.iApp2);
		appIcon3 = (ImageView) findViewById(R.id.iApp3);
		appIcon4 = (ImageView) findViewById(R.id.iApp4);
		appIcon5 = (ImageView) findViewById(R.id.iApp5);

		categorySpinner = (Spinner) findViewById(R.id.sCategory);
		classSpinner = (Spinner) findViewById(R.id.sClass);

		adLayout = (LinearLayout) findViewById(R.id.ll_advertising);
		// In premium mode adView is never assigned and stays null, which is why onDestroy, onPause
		// and onResume check it.
		if (Options.isPremium)
		{
			adLayout.setVisibility(View.GONE);
		}
		else
		{
			adView = (AdView) this.findViewById(R.id.adView);
			// The test device id is read from a string resource before the request is built.
			adRequest = new AdRequest.Builder()
					.addTestDevice(getResources().getString(R.string.test_device)).build();
			adView.loadAd(adRequest);
		}

		// Positions 0 to 3 map to School, Competition, eBook and GK. Only School shows the class
		// spinner. selectedLevel is kept while that spinner is hidden, so returning to School
		// restores the earlier class. A position above 3 keeps the previous category but still
		// triggers a refresh.
		categorySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id)
					{

						if (position == 0)
						{
							selectedCategory = "School";
							classSpinner.setVisibility(View.VISIBLE);
						}
						else if (position == 1)
						{
							selectedCategory = "Competition";
							classSpinner.setVisibility(View.INVISIBLE);
						}
						else if (position == 2)
						{
							selectedCategory = "eBook";
							classSpinner.setVisibility(View.INVISIBLE);
						}
						else if (position == 3)
						{
							selectedCategory = "GK";
							classSpinner.setVisibility(View.INVISIBLE);
						}
						// onCreate never calls refreshApps directly, so the rows are filled only
						// once one of these listeners runs.
						refreshApps();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{

					}
				});

		// Maps position n to level n+1 for positions 0 to 7; for example, position 5 gives "6".
		// Any other position leaves selectedLevel unchanged.
		classSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id)
					{

						if (position == 0)
						{
							selectedLevel = "1";
						}
						if (position == 1)
						{
							selectedLevel = "2";
						}
						else if (position == 2)
						{
							selectedLevel = "3";
						}
						else if (position == 3)
						{
							selectedLevel = "4";
						}
						else if (position == 4)
						{
							selectedLevel = "5";
						}
						else if (position == 5)
						{
							selectedLevel = "6";
						}
						else if (position == 6)
						{
							selectedLevel = "7";
						}
						else if (position == 7)
						{
							selectedLevel = "8";
						}
						// Refreshes even when the level did not change, so the rows always match
						// the current state.
						refreshApps();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{

					}
				});
	}

	@Override
	public void onDestroy()
	{
		// adView is null in premium mode because no ad was set up.
		if (adView != null)
		{
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// The ad is paused before the superclass call, while the activity is still fully active.
		if (adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad resumes only after the superclass has resumed the activity.
		if (adView != null)
		{
			adView.resume();
		}
	}
}
