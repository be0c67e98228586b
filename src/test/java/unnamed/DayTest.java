/*
 * Plays selling days on a Phone through PlayScreen and checks the GameState they change. day()
 * starts a career, buys the smallest pack of each supply, and sets 35 degrees and the top
 * popularity of 750 at location 0 so that walkers are drawn to the stand. It then opens the day,
 * which waits paused until OK. The tests run the day in real time at speed 1 or 10, waiting with
 * waitUntil or Phone.waitFor. They check sales, cash, stock, the end of the day, bankruptcy, the
 * end of a challenge, and what equipment changes.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DayTest
{
	/** A new career with a small pack of each supply, at the paused selling day: a hot day at a popular stand. */
	static Phone day()
	{
		Phone phone = DayMenuTest.career();
		DayMenuTest.buySmallPacks( phone );
		// temperature has only a getter, so it is set by field name.
		Phone.set( phone.game(), "temperature", new Integer( 35 ) );
		phone.game().popularity[ 0 ] = 750;
		phone.keys( '6' );
		phone.day();
		return phone;
	}

	static void waitUntil( GameState game, int cupsSold )
	{
		// The wait lasts at most 20 seconds and stops early once the day leaves state 0, so a day
		// that ends first doesn't hang the test.
		long end = System.currentTimeMillis() + 20000;
		while ( game.cupsSold < cupsSold && game.state == 0 && System.currentTimeMillis() < end )
			Phone.sleep( 20 );
	}

	@Test
	public void theDayOpensPausedAndOkStartsIt()
	{
		Phone phone = day();
		PlayScreen play = phone.day();
		assertTrue( play.introPlaying );
		assertEquals( "PAUSED\nOk\n", phone.drawn() );
		Phone.sleep( 300 );
		// While the day is paused no tick runs, so no walker has been spawned.
		assertEquals( 0, phone.game().customerCount );
		phone.keys( Phone.OK );
		assertFalse( play.introPlaying );
		Phone.sleep( 500 );
		assertTrue( phone.game().customerCount > 0 );
		// The cash shows 1590 cents, what remains after the 410 cents of supplies.
		assertTrue( phone.drawn().contains( "$15.90\nSkip\n>>\n" ) );
	}

	@Test
	public void aWaitingCustomersBubbleFloatsAboveItsPlaceInTheQueue()
	{
		Phone phone = day();
		GameState game = phone.game();
		PlayScreen play = phone.day();
		// At speed 0, advance adds no time to the clock, so no tick moves or serves anyone and the
		// placed walker stays put.
		game.speed = 0;
		phone.keys( Phone.OK );
		Walker waiting = game.customers[ 0 ];
		waiting.posX = waiting.posY = 0;
		waiting.state = 2;
		waiting.bubbleFlags = 1;
		game.dispatcher.addCustomer( waiting );
		final int[] at = new int[ 2 ];
		// A tile sheet that only records where it is asked to draw replaces the bubbles.
		Phone.set( play, "bubbles", new TileSheet( Image.createImage( 4, 1 ), 1, 1 )
		{
			public void drawTile( javax.microedition.lcdui.Graphics g, int x, int y, int tileIndex )
			{
				at[ 0 ] = x;
				at[ 1 ] = y;
			}
		} );
		phone.drawn();
		// The first place in the queue is 20 to the right of the stand's base and 15 above it, in
		// the location's coordinates.
		int x = game.location.standBaseX + 20, y = game.location.standBaseY - 15;
		assertArrayEquals( new int[] { PlayScreen.screenX( x, y ), PlayScreen.screenY( x, y ) }, at );
	}

	@Test
	public void customersBuyAreServedFromPitchersAndPay()
	{
		Phone phone = day();
		GameState game = phone.game();
		phone.keys( Phone.OK, Phone.FAST );
		waitUntil( game, 15 );
		assertTrue( game.cupsSold >= 15 );
		// Each sale adds the 25-cent price to the 1590 left after buying.
		assertEquals( 1590 + 25 * game.cupsSold, game.cash );
		// 12 - 2 * 6 + 6 leaves at most 6 lemons: the opening pitcher's six are gone, and any
		// further brew takes more.
		assertTrue( "a second pitcher", game.getStock( 0 ) <= 12 - 2 * game.recipe[ 0 ] + game.recipe[ 0 ] );
		assertTrue( game.happyCount > 0 );
		String strip = phone.drawn();
		assertTrue( strip, strip.contains( "\n" + game.getStock( 3 ) + "\n" ) || game.state != 0 );
		java.util.HashSet kinds = new java.util.HashSet();
		for ( int i = 0; i < 16; i++ )
			kinds.add( new Integer( game.customers[ i ].getAnimIndex() / 20 ) );
		assertTrue( kinds.size() > 1 );
	}

	@Test
	public void outOfCupsTheStandClosesAndMissesSales()
	{
		Phone phone = day();
		GameState game = phone.game();
		// This leaves 3 of the 50 cups.
		game.adjustStock( 3, game.getStock( 3 ) - 3 );
		phone.keys( Phone.OK, Phone.FAST );
		phone.waitFor( 13 );
		assertEquals( 3, game.cupsSold );
		assertEquals( 0, game.getStock( 3 ) );
		// Customers who come after the last cup count as missed or lost sales.
		assertTrue( game.missedSales + game.lostSales > 0 );
		assertTrue( phone.drawn().contains( "You missed " + ( game.missedSales + game.lostSales ) + " sale(s)\n" ) );
	}

	@Test
	public void fastForwardTogglesTheSpeedAndSalesPlayASoundAtSpeedOne()
	{
		Phone phone = day();
		GameState game = phone.game();
		PlayScreen play = phone.day();
		phone.keys( Phone.OK, Phone.FAST );
		// FAST switches the speed between 10 and 1.
		assertEquals( 10, game.speed );
		waitUntil( game, 1 );
		phone.keys( Phone.FAST );
		assertEquals( 1, game.speed );
		int sold = game.cupsSold;
		waitUntil( game, sold + 1 );
		Phone.sleep( 100 );
		assertEquals( 0, Phone.get( play, "saleSound" ) );
		assertTrue( phone.shown() == play );
	}

	@Test
	public void skipEndsTheDayThenResultsStatsAndTheNextDay()
	{
		Phone phone = day();
		GameState game = phone.game();
		// FIRE skips the rest of the day.
		phone.keys( Phone.OK, Phone.FIRE );
		phone.waitFor( 13 );
		assertEquals( 1, game.days );
		String results = phone.drawn();
		// By now finish has counted the day and folded it into satisfaction.
		assertTrue( results, results.startsWith( "Results\nCups Sold: " + game.cupsSold + "\nYou missed 0 sale(s)\nSatisfaction: " + game.satisfactionPct() + "%\n" ) );
		assertTrue( results.contains( "customers" ) );
		phone.keys( Phone.RIGHT );
		assertTrue( phone.drawn().startsWith( "Stats\nCash : " ) );
		phone.keys( Phone.SELECT );
		assertEquals( 6, phone.screen() );
		assertTrue( phone.drawn().contains( "D2\n" ) );
	}

	@Test
	public void theDayEndsByItself()
	{
		Phone phone = day();
		phone.keys( Phone.OK, Phone.FAST );
		phone.waitFor( 13 );
		assertEquals( 1, phone.game().days );
	}

	@Test
	public void runningOutOfMoneyIsBankruptcy()
	{
		Phone phone = day();
		GameState game = phone.game();
		// One cup is left. Once it sells, the cup stock is below 1 and the cash, at most 25 cents,
		// is below the 100 of the smallest cup pack, so finish sets state 2.
		game.adjustStock( 3, game.getStock( 3 ) - 1 );
		game.cash = 0;
		phone.keys( Phone.OK, Phone.FAST );
		phone.waitFor( 20 );
		assertEquals( 2, game.state );
		phone.keys( Phone.SELECT );
		assertEquals( 0, phone.screen() );
	}

	@Test
	public void aChallengeEndsAfterItsDays()
	{
		Phone phone = Phone.atMenu();
		phone.keys( '1', '2' );
		DayMenuTest.buySmallPacks( phone );
		GameState game = phone.game();
		// After this day, days reaches 30, which is CHALLENGE_DAYS, so finish sets state 3 instead
		// of 1.
		game.days = 29;
		phone.keys( '6' );
		phone.day();
		phone.keys( Phone.OK, Phone.OK );
		phone.waitFor( 19 );
		String drawn = phone.drawn();
		// Capital stays at the 2000 cents a game starts with.
		assertTrue( drawn, drawn.contains( "Challenge finished!\nCapital : $20.00\nProfit/Loss : " ) );
		phone.keys( Phone.SELECT );
		assertEquals( 0, phone.screen() );
	}

	@Test
	public void equipmentAndLocationChangeTheDay()
	{
		Phone phone = DayMenuTest.career();
		GameState game = phone.game();
		DayMenuTest.buySmallPacks( phone );
		// The six upgrades alone cost 30500 cents, and the rent comes on top.
		game.cash = 100000;
		phone.keys( '4', Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT, Phone.SELECT );
		assertEquals( 3, game.location.id );
		// Each pass buys upgrade i, stepping right i times.
		for ( int i = 0; i < 6; i++ )
		{
			phone.keys( '4', Phone.RIGHT, Phone.DOWN );
			for ( int j = 0; j < i; j++ )
				phone.keys( Phone.RIGHT );
			phone.keys( Phone.SELECT, Phone.SELECT );
		}
		phone.keys( '6' );
		PlayScreen play = phone.day();
		// reset sets these from the equipment: the lemon stand gives column 2, the cash register
		// serviceTime 10, the juicer serveDelay 20 and the lemon press tickScale 5.
		assertEquals( 2, game.columnIndex );
		assertEquals( 10, game.serviceTime );
		assertEquals( 20, game.serveDelay );
		assertEquals( 5, game.tickScale );
		int[] pixel = new int[ 1 ];
		( ( Image ) Phone.get( play, "standImage" ) ).getRGB( pixel, 0, 1, 0, 0, 1, 1 );
		assertEquals( 0xffdc00, pixel[ 0 ] & 0xffffff );
		( ( Image ) Phone.get( play, "backgroundImage" ) ).getRGB( pixel, 0, 1, 0, 0, 1, 1 );
		assertEquals( 0xe6d28c, pixel[ 0 ] & 0xffffff );
		int ice = game.getStock( 1 );
		phone.keys( Phone.OK );
		// One second at speed 1 is 20 ticks, and the ice machine adds a cube on every fifth one.
		Phone.sleep( 1000 );
		assertTrue( game.getStock( 1 ) > ice );
	}
}
