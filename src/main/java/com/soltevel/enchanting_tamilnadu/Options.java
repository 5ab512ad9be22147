/*
 * Main menu activity. Nine rows open TravelPage, each with a fixed index into TravelData. Other
 * rows open MoreApps, a rate dialog, a share dialog and PayScreen. Premium state lives in the
 * static flag isPremium and is stored on disk by writing the text "PREMIUM" to
 * PayScreen.premiumFile. onCreate and onResume read that file through checkPremium. They then
 * either unlock premium, which hides the ad and buy rows, or set up ads. Free users need an active
 * network connection before a travel page opens.
 */
package com.soltevel.enchanting_tamilnadu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Options extends Activity
{

	/**
	 * studyLayout1 to studyLayout9 open travel indices 0 to 8 in order.
	 */
	private LinearLayout studyLayout1, studyLayout2, studyLayout3,
			studyLayout4, studyLayout5, studyLayout6, studyLayout7,
			studyLayout8, studyLayout9, messageLayout, rateLayout,
			moreAppsLayout, adLayout, buyLayout;

	AdRequest adRequest;

	public static String pageTag = "OptionsPage";

	static final String[] titleList = new String[20];
	static final String[] resourceIdList = new String[20];
	/**
	 * Static, so it is shared with other activities; MoreApps reads it to decide whether to load
	 * ads. As a static field it resets when the process restarts, which is why the state is also
	 * written to a file.
	 */
	public static boolean isPremium = false;

	AdView adView = null;

	/**
	 * Returns null when the file does not exist, "" when reading fails, and otherwise every line
	 * followed by "\n". For example, a file holding the single line PREMIUM gives "PREMIUM\n".
	 * Callers can therefore tell a missing file (null) from an unreadable one ("").
	 */
	private String readFileContents(String fileName)
	{
		File file = getBaseContext().getFileStreamPath(fileName);

		// check if file exist
		if (!file.exists())
		{
			return null;
		}
		else
		{
			try
			{
				InputStream inputStream = openFileInput(fileName);
				BufferedReader r = new BufferedReader(new InputStreamReader(
						inputStream));
				StringBuffer buf = new StringBuffer();
				String line;
				while ((line = r.readLine()) != null)
				{
					buf.append(line + "\n");
				}
				return buf.toString();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * The dialog is not cancelable, so only Yes or Cancel closes it.
	 */
	private void showShareDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Spread the goodness !");

		// set dialog message
		alertDialogBuilder
				.setMessage("Inform your friends about this app ..")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								// Subject and body are built from the productName and applink
								// string resources; the body ends with the web store URL for
								// applink.
								sendIntent.putExtra(
										Intent.EXTRA_SUBJECT,
										getResources().getString(
												R.string.productName)
												+ "  from Brightpath Learning");
								sendIntent
										.putExtra(
												Intent.EXTRA_TEXT,
												"I have come across this "
														+ getResources()
																.getString(
																		R.string.productName)
														+ " app and it is good. Try it out https://play.google.com/store/apps/details?id="
														+ getResources().getString(
																R.string.applink));
								startActivity(Intent.createChooser(
										sendIntent, "Share via"));
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Premium users skip the network check. A free user who is offline gets the dialog from
	 * checkInternet, and no activity starts. The same index selects both the resource id and the
	 * title from TravelData.
	 */
	private void openTravelPage(int index)
	{
		Intent intent = new Intent(this, TravelPage.class);

		if (Options.isPremium || checkInternet())
		{
			intent.putExtra("ResourceID", TravelData.resourceIds[index]);
			intent.putExtra("Title", TravelData.titles[index]);
			startActivity(intent);
		}
	}

	/**
	 * Writes the file every time it is called, even when the flag was already set in memory. This
	 * keeps later launches, which start with the flag false, able to detect premium through
	 * checkPremium.
	 */
	private void unlockPremium()
	{
		Options.isPremium = true;
		adLayout.setVisibility(View.GONE);
		buyLayout.setVisibility(View.GONE);
		
		savePremium();
	}

	/**
	 * Overwrites the file in private mode with the marker text. A write failure is only logged, so
	 * the in-memory flag stays true for this process.
	 */
	private void savePremium()
	{
		try
		{
			FileOutputStream fileout = openFileOutput(PayScreen.premiumFile,
					MODE_PRIVATE);
			OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
			outputWriter.write("PREMIUM");
			outputWriter.flush();
			outputWriter.close();
			fileout.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.w(pageTag, "savePremium: Problem saving file");
		}

	}

	/**
	 * Only ever sets the flag to true, never to false. It returns the current flag, so a flag set
	 * earlier in the process counts even if the file is missing. contains means extra text around
	 * the marker still qualifies.
	 */
	private boolean checkPremium()
	{
		String savedString = null;
		savedString = this.readFileContents(PayScreen.premiumFile);

		if (savedString != null)
		{
			if (savedString.contains("PREMIUM"))
			{
				Options.isPremium = true;
			}
		}
		return Options.isPremium;
	}

	private void initAds()
	{
		// Resets the flag to false before ads are initialized and a request is loaded into the
		// view from the layout.
		Options.isPremium = false;
		MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.APP_ID));

		adView = (AdView) this.findViewById(R.id.adView);

		adRequest = new AdRequest.Builder()
				.addTestDevice(Options.this.getResources().getString(R.string.test_device))
				.build();

		adView.loadAd(adRequest);

	}

	/**
	 * Any connected active network counts, not only Wi-Fi. When the check fails it also shows the
	 * internet dialog, so every caller gets that side effect.
	 */
	private boolean checkInternet()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean isWifiConn = false;

		isWifiConn = networkInfo != null && networkInfo.isConnected();

		if (!isWifiConn)
		{
			showInternetDialog();
		}
		return isWifiConn;
	}

	private void showInternetDialog()
	{

		// Cancelable, and Ok only closes it; the dialog just informs the user and changes no
		// state.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder
				.setTitle("Internet connection required for FREE version");

		// set dialog message
		alertDialogBuilder
				.setMessage(
						"Upgrading PRO version, app shall work even without internet connection and without any advertisements")
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Uses the same order as MoreApps.openAppPage: the market URI first, then the https store URL
	 * for the applink resource if no activity handles it.
	 */
	private void showRateDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Encourage our developer team !");

		// Setting Dialog Message
		alertDialog.setMessage("Encourage us by rating five stars in Google Play")
				.setPositiveButton("Yes, rate 5 stars",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								String applink = getResources().getString(
										R.string.applink);
								try
								{
									Options.this.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
											.parse("market://details?id="
													+ applink)));
								}
								catch (ActivityNotFoundException anfe)
								{
									// Google Play is not installed, open website
									Options.this.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ applink)));
								}
							}
						})
				.setNegativeButton("Not now, later",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});

		// Showing Alert Message
		alertDialog.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		studyLayout1 = (LinearLayout) findViewById(R.id.lStudy1);
		studyLayout2 = (LinearLayout) findViewById(R.id.lStudy2);
		studyLayout3 = (LinearLayout) findViewById(R.id.lStudy3);
		studyLayout4 = (LinearLayout) findViewById(R.id.lStudy4);
		studyLayout5 = (LinearLayout) findViewById(R.id.lStudy5);
		studyLayout6 = (LinearLayout) findViewById(R.id.lStudy6);
		studyLayout7 = (LinearLayout) findViewById(R.id.lStudy7);
		studyLayout8 = (LinearLayout) findViewById(R.id.lStudy8);
		studyLayout9 = (LinearLayout) findViewById(R.id.lStudy9);

		messageLayout = (LinearLayout) findViewById(R.id.lMessage);
		rateLayout = (LinearLayout) findViewById(R.id.lRate);
		moreAppsLayout = (LinearLayout) findViewById(R.id.lMoreApps);

		buyLayout = (LinearLayout) findViewById(R.id.lBuy);

		adLayout = (LinearLayout) findViewById(R.id.ll_advertising);

		// If the flag is already true, the || skips reading the file. unlockPremium still rewrites
		// it.
		if (Options.isPremium || checkPremium())
		{
			unlockPremium();
		}
		else
			initAds();


		// The remaining rows only start activities or show dialogs; none of them changes the
		// premium state here.
		moreAppsLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
					Intent intent = new Intent(Options.this,
							MoreApps.class);
					startActivity(intent);	
			}
		});

		rateLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				showRateDialog();
			}
		});

		messageLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				showShareDialog();
			}
		});

		studyLayout1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(0);
			}
		});

		studyLayout2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(1);
			}
		});

		studyLayout3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(2);
			}
		});

		studyLayout4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(3);
			}
		});

		studyLayout5.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(4);
			}
		});

		studyLayout6.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(5);
			}
		});

		studyLayout7.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(6);
			}
		});

		studyLayout8.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				openTravelPage(7);
			}
		});

		studyLayout9.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				openTravelPage(8);
			}
		});

		buyLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Options.this,
						PayScreen.class);

				startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy()
	{
		// adView is null when premium was detected before any ads were set up.
		if (adView != null)
		{
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// The ad is paused before the superclass call, matching MoreApps.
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
		// Re-reads the file on every resume, so a premium file written while this activity was in
		// the background takes effect on return. Otherwise initAds runs again and loads a fresh ad
		// request on each resume before adView.resume is called.
		if (checkPremium())
		{
			unlockPremium();
		}
		else
		{
			initAds();
			if (adView != null)
			{
				adView.resume();
			}
		}
	}
}
