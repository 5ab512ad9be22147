package com.soltevel.enchanting_tamilnadu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

/**
 * Offers the premium upgrade, bought through Google Play in-app billing. A paid purchase sets the
 * premium flag and closes the screen; Options then saves and unlocks premium in its onResume.
 */
public class PayScreen extends Activity
{
	/**
	 * Name of the private file in which Options records premium.
	 */
	public static String premiumFile = "premium.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_screen);

		final TextView statusText = (TextView) findViewById(R.id.tStatus);
		Button buyButton = (Button) findViewById(R.id.bBuy);

		buyButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (InAppBilling.purchase(PayScreen.this, "premium"))
				{
					Options.isPremium = true;
					finish();
				}
				else
				{
					statusText.setText("Purchase not completed. PRO version is not unlocked.");
				}
			}
		});
	}
}
