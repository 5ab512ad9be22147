package com.soltevel.enchanting_tamilnadu;

/**
 * The nine guides of the menu, in the order of its rows lStudy1 to lStudy9. Each resource id names
 * a raw text file in the format TravelPage.parsePages reads. Loading this class, which Options
 * does before it opens a guide, also sets the map regions that the guides cover.
 */
public class TravelData
{
	static final String[] resourceIds = { "chennai", "mahabalipuram",
			"kanchipuram", "madurai", "thanjavur", "rameswaram", "kanyakumari",
			"ooty", "tn_transport" };

	static final String[] titles = { "Chennai", "Mahabalipuram", "Kanchipuram",
			"Madurai", "Thanjavur", "Rameswaram", "Kanyakumari", "Ooty",
			"Getting around Tamil Nadu" };

	static
	{
		TravelPage.stateName = "Tamil Nadu";
		TravelPage.stateLatMin = 8.0f;
		TravelPage.stateLatMax = 13.6f;
		TravelPage.stateLonMin = 76.2f;
		TravelPage.stateLonMax = 80.4f;

		TravelPage.cityName = "Chennai";
		TravelPage.cityLatMin = 12.9f;
		TravelPage.cityLatMax = 13.25f;
		TravelPage.cityLonMin = 80.1f;
		TravelPage.cityLonMax = 80.35f;
		TravelPage.cityCenterLatitude = 13.0827f;
		TravelPage.cityCenterLongitude = 80.2707f;

		// The area around Chennai
		TravelPage.outerLatMin = 12.4f;
		TravelPage.outerLatMax = 13.6f;
		TravelPage.outerLonMin = 79.6f;
		TravelPage.outerLonMax = 80.4f;

		TravelPage.mapReady = true;
	}
}
