/*
 * Builds the settings for one of five stand locations, chosen by level 0 to 4: stand and decision
 * points, rent, crowd, bonus tables, two layout strings and a weight table. The constructor first
 * derives the line step from the grid points, then turns all points into pixels at 24 per cell.
 * parseLayout picks one random "/"-separated group from a layout and returns its comma-separated
 * values in pixels. pickWeighted turns a roll of 0 to 99 into an icon number through the weight
 * table. A level outside 0 to 4 leaves every field at its default, with null layouts and weights.
 */
package unnamed;

import java.util.Vector;

public final class LevelConfig
{
	public int id;
	/** Where the first customer in line stands, in pixels. */
	public int standBaseX;
	public int standBaseY;
	/** The point on the street where a passer-by decides whether to buy. */
	public int decisionX;
	public int decisionY;
	/** From one place in the line to the next. */
	public int standStepX;
	public int standStepY;
	public int capacity;
	/** Rent a day, in cents, and the walkers that come by in a day. */
	public int rent;
	public int crowd;

	/** Picks the stand's image variant: 1 covered, 2 not. */
	public boolean covered;
	public int tier;

	/** Chance in percent, added by day of the week and by weather, that a walker passes the stand. */
	public int[] dayBonus;
	public int[] weatherBonus;

	public String primaryLayout;
	public String secondaryLayout;

	private byte[] weights;

	public int level;

	public LevelConfig( int theLevel )
	{
		level = theLevel;

		switch ( level )
		{
		case 0:
			id = 0;
			standBaseX = 6;
			standBaseY = 6;
			decisionX = 6;
			decisionY = 7;
			capacity = 6;
			rent = 0;
			crowd = 70;

			covered = true;

			// In every case weatherBonus has six entries and dayBonus seven, and weights has
			// eleven, one for each entry of the icon table in pickWeighted; each weights table
			// sums to 100.
			int[] weatherBonus0 =
				{ 0, 5, 10, 20, 30, 40 };
			int[] dayBonus0 =
				{ 15, 10, 5, 0, 0, 5, 10 };
			byte[] weights0 =
				{ 5, 5, 25, 5, 5, 35, 10, 10, 0, 0, 0 };

			tier = 0;
			weatherBonus = weatherBonus0;
			dayBonus = dayBonus0;
			primaryLayout = "1,7,9,7/8,1,8,7,1,7/6,8,6,7,1,7/1,7,8,7,8,1/9,7,1,7";
			secondaryLayout = "8,1,8,8/1,7,5,7,5,9/5,8,5,7,1,7/8,8,8,1";
			weights = weights0;
			break;
		case 1:
			id = 1;
			standBaseX = 6;
			standBaseY = 5;
			decisionX = 6;
			decisionY = 6;
			capacity = 10;
			rent = 1000;
			crowd = 150;

			covered = true;

			int[] weatherBonus1 =
				{ 10, 10, 10, 20, 30, 40 };
			int[] dayBonus1 =
				{ 15, 10, 5, 0, 0, 5, 10 };
			byte[] weights1 =
				{ 5, 0, 10, 20, 10, 40, 10, 5, 0, 0, 0 };

			tier = 1;
			weatherBonus = weatherBonus1;
			dayBonus = dayBonus1;
			primaryLayout = "1,6,9,6/7,1,7,6,1,6/5,9,5,6,8,6/9,6,5,6,5,9";
			secondaryLayout = "9,7,0,7/1,6,5,6,5,9/8,3,8,6,8,9/3,4,3,9";
			weights = weights1;
			break;
		case 2:
			id = 2;
			standBaseX = 6;
			standBaseY = 6;
			decisionX = 5;
			decisionY = 6;
			capacity = 6;
			rent = 3000;
			crowd = 50;

			covered = false;

			int[] weatherBonus2 =
				{ 10, 10, 10, 20, 30, 40 };
			int[] dayBonus2 =
				{ 15, 10, 5, 0, 0, 5, 10 };
			byte[] weights2 =
				{ 25, 15, 15, 15, 15, 5, 5, 5, 0, 0, 0 };

			tier = 2;
			weatherBonus = weatherBonus2;
			dayBonus = dayBonus2;
			primaryLayout = "5,1,5,9/9,4,5,4,5,7,1,7/1,6,5,6,5,1";
			secondaryLayout = "5,1,5,5,1,5/9,4,1,4";
			weights = weights2;
			break;
		case 3:
			id = 3;
			standBaseX = 7;
			standBaseY = 5;
			decisionX = 6;
			decisionY = 5;
			capacity = 12;
			rent = 4000;
			crowd = 200;

			covered = false;

			int[] weatherBonus3 =
				{ 0, 0, 0, 30, 40, 60 };
			int[] dayBonus3 =
				{ 15, 10, 5, 0, 0, 0, 0 };
			byte[] weights3 =
				{ 0, 0, 10, 0, 0, 10, 15, 15, 10, 15, 25 };

			tier = 3;
			weatherBonus = weatherBonus3;
			dayBonus = dayBonus3;
			primaryLayout = "1,3,6,3,6,9/6,9,6,3,1,3/1,6,6,6,6,1";
			secondaryLayout = "1,7,9,7/8,1,8,9/8,9,8,1";
			weights = weights3;
			break;
		case 4:
			id = 4;
			standBaseX = 5;
			standBaseY = 6;
			decisionX = 5;
			decisionY = 7;
			capacity = 14;
			rent = 5000;
			crowd = 300;

			covered = true;

			int[] weatherBonus4 =
				{ 40, 30, 20, 10, 0, 0 };
			int[] dayBonus4 =
				{ 0, 0, 0, 0, 0, 0, 0 };
			byte[] weights4 =
				{ 5, 5, 15, 30, 20, 15, 5, 5, 0, 0, 0 };

			tier = 4;
			weatherBonus = weatherBonus4;
			dayBonus = dayBonus4;
			primaryLayout = "1,7,9,7/9,7,1,7/5,9,5,7,1,7/4,9,4,7,9,7";
			secondaryLayout = "3,1,3,9/1,8,9,8/9,8,1,8";
			weights = weights4;
			break;
		}

		// Steps are (decision - standBase) * 5, taken in grid units before the pixel scaling below:
		// level 0 gives (6 - 6) * 5 = 0 and (7 - 6) * 5 = 5.
		standStepX = ( decisionX - standBaseX ) * 5;
		standStepY = ( decisionY - standBaseY ) * 5;
		// grid cells are 24 pixels wide
		standBaseX *= 24;
		standBaseY *= 24;
		// For level 0 the stand base becomes (144, 144) and the decision point (144, 168).
		decisionX *= 24;
		decisionY *= 24;
	}

	public int[] parseLayout( boolean chooseWhich )
	{
		Vector outerVector;
		Vector innerVector;

		if ( chooseWhich )
			outerVector = GameScreens.split( primaryLayout, "/" );
		else
			outerVector = GameScreens.split( secondaryLayout, "/" );

		innerVector = GameScreens.split( ( String ) outerVector
						.elementAt( GameScreens.randomInRange( 0, outerVector.size() - 1 ) ), "," );

		int[] position = new int[ innerVector.size() ];
		for ( int i = 0; i < innerVector.size(); i++ )
		{
			position[ i ] = Integer.parseInt( ( String ) innerVector.elementAt( i ) );
			// The group "1,7,9,7" gives {24, 168, 216, 168}.
			position[ i ] *= 24;
		}

		return position;
	}

	public int pickWeighted()
	{
		// The loop adds weights until the sum passes the roll, and every table sums to 100, so a
		// roll of 0 to 99 stops it inside the table. For level 0 and roll 40, the sums run 5, 10,
		// 35, 40, 45, so the loop stops with index 5. A zero weight leaves the sum unchanged, so
		// its entry is never picked.
		int roll = GameScreens.randomInRange( 0, 99 );
		int index = 0;
		int sum = 0;

		do
			sum += weights[ index++ ];
		while ( sum <= roll );

		int[] weightedIcons =
			{ 3, 4, 0, 5, 6, 9, 1, 2, 7, 9, 10 };

		// index - 1 is the last weight that was added; in the example that is entry 4, which gives
		// icon 6.
		return weightedIcons[ index - 1 ];
	}
}
