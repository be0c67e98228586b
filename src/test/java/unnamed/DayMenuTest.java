/*
 * Drives a new career through the day menu with key presses on a Phone, and checks both what is
 * drawn and the GameState behind it. Every test starts from career(), which leaves the phone at
 * the day menu with 2000 cents and no stock. Several tests then call buySmallPacks first, because
 * the cost per cup, the profit shown and starting a day all depend on stock. The cases cover the
 * day header and saving, ordering supplies, recipe, price and advertising limits, renting and
 * equipment, the stand's worth, and the checks made before a day opens.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DayMenuTest
{
	/** Starts a new career at its day menu. */
	static Phone career()
	{
		Phone phone = Phone.atMenu();
		phone.keys( '1', '1' );
		return phone;
	}

	/** Buys the smallest pack of each supply on the supplies screen. */
	static void buySmallPacks( Phone phone )
	{
		// The smallest packs cost 180 + 50 + 80 + 100 = 410 cents for 12 lemons, 50 ice, 8 sugar
		// and 50 cups, leaving 1590 of the starting 2000.
		phone.keys( '1', Phone.DOWN, Phone.RIGHT );
		for ( int i = 0; i < 3; i++ )
			phone.keys( Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.RIGHT );
		phone.keys( Phone.SELECT );
	}

	@Test
	public void dayMenuShowsTheDayAndBackSaves()
	{
		Phone phone = career();
		GameState game = phone.game();
		String drawn = phone.drawn();
		int c = game.temperature();
		// The header shows the temperature both ways; at 20 C the integer formula gives 9 * 20 / 5
		// + 32 = 68 F.
		assertTrue( drawn, drawn.contains( "Y1\nM1\nD1\n" + c + "C\n" + ( 9 * c / 5 + 32 ) + "F\nSuburbs\nSatisfaction\nPopularity\n" ) );
		phone.keys( Phone.BACK );
		assertEquals( 0, phone.screen() );
		// Leaving the day menu saved the career, and saving record store 2 marks save slot 0 as
		// used.
		assertEquals( 1, game.saveSlots[ 0 ] );
		phone.keys( '1', '2' );
		drawn = phone.drawn();
		// A challenge's header carries the day but no year.
		assertTrue( drawn.contains( "D1\n" ) && !drawn.contains( "Y1\n" ) );
	}

	@Test
	public void suppliesOrderWhatTheCashCoversThenBuyOrCancel()
	{
		Phone phone = career();
		GameState game = phone.game();
		phone.keys( '1', Phone.SELECT );
		assertEquals( 7, phone.screen() );
		// These keys end with one small lemon pack (180 cents) and one middle ice pack (160 cents)
		// on order. Each RIGHT goes through increaseOrder, which checks the whole order against
		// the cash.
		phone.keys( Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.RIGHT );
		assertEquals( 2, game.getOrderTotal() );
		// Buying pays orderCost, adds 12 lemons and 200 ice to stock, records 340 cents of stock
		// cost and empties the order.
		phone.keys( Phone.SELECT );
		assertEquals( 6, phone.screen() );
		assertEquals( 12, game.getStock( 0 ) );
		assertEquals( 200, game.getStock( 1 ) );
		assertEquals( 2000 - 180 - 160, game.cash );
		assertEquals( 340, game.stockValue() );
		// BACK leaves without buying, so the order is cancelled and the stock stays as it was.
		phone.keys( '1', Phone.DOWN, Phone.RIGHT, Phone.BACK );
		assertEquals( 6, phone.screen() );
		assertEquals( 0, game.getOrderTotal() );
		assertEquals( 12, game.getStock( 0 ) );
		// With 100 cents, the 180-cent lemon pack these keys pick costs more than the cash, so
		// increaseOrder refuses it and nothing is ordered.
		game.cash = 100;
		phone.keys( '1', Phone.DOWN, Phone.RIGHT );
		assertEquals( 0, game.getOrderTotal() );
	}

	@Test
	public void recipeStaysInItsBoundsAndOkKeepsIt()
	{
		Phone phone = career();
		GameState game = phone.game();
		phone.keys( '2' );
		// With no stock, costPerCup returns Integer.MIN_VALUE and no cost line is drawn.
		assertFalse( phone.drawn().contains( "Cost per cup" ) );
		// The rows run lemons, sugar, ice, as the later edit to {7, 4, 2} shows; these presses
		// push each row past its bounds.
		for ( int i = 0; i < 16; i++ )
			phone.keys( Phone.RIGHT );
		phone.keys( Phone.DOWN );
		for ( int i = 0; i < 5; i++ )
			phone.keys( Phone.LEFT );
		phone.keys( Phone.DOWN );
		for ( int i = 0; i < 6; i++ )
			phone.keys( Phone.RIGHT );
		assertTrue( phone.drawn().contains( "Cups per pitcher: 33\n" ) );
		// BACK discards the edit, so the recipe is still the new game's {6, 3, 3}.
		phone.keys( Phone.BACK );
		assertArrayEquals( new byte[] { 6, 3, 3 }, game.recipe );
		// One step on each row: lemons 6 to 7, sugar 3 to 2 and ice 3 to 4, and SELECT keeps the
		// result.
		phone.keys( '2', Phone.RIGHT, Phone.DOWN, Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.SELECT );
		assertArrayEquals( new byte[] { 7, 4, 2 }, game.recipe );
		buySmallPacks( phone );
		phone.keys( '2' );
		// Per cup, the 4 ice cost 4 * 50 * 100 / 50 = 400 hundredths and the cup 200. The 7 lemons
		// (10500) and 2 sugar (2000) are shared by the pitcher's cups, which gives a cost between
		// ten and twenty cents.
		assertTrue( phone.drawn().contains( "Cost per cup: $0.1" ) );
	}

	@Test
	public void priceAndAdvertisingStayInTheirBounds()
	{
		Phone phone = career();
		GameState game = phone.game();
		phone.keys( '3' );
		// Fifty presses run the price to its top, and one LEFT then steps back to 490; twenty-one
		// presses run the advertising to its top of 2000.
		for ( int i = 0; i < 50; i++ )
			phone.keys( Phone.RIGHT );
		phone.keys( Phone.LEFT, Phone.DOWN );
		for ( int i = 0; i < 21; i++ )
			phone.keys( Phone.RIGHT );
		phone.keys( Phone.SELECT );
		assertEquals( 490, game.cupPrice );
		assertEquals( 2000, game.advertising );
		// Changes left with BACK are dropped.
		phone.keys( '3', Phone.LEFT, Phone.DOWN, Phone.LEFT, Phone.BACK );
		assertEquals( 490, game.cupPrice );
		assertEquals( 2000, game.advertising );
		buySmallPacks( phone );
		phone.keys( '3' );
		// The profit shown is the price less costPerCup, formatted like any price.
		assertTrue( phone.drawn().contains( "Profits: " + GameScreens.formatPrice( 490 - game.costPerCup() ) ) );
	}

	@Test
	public void upgradesRentALocationAndBuyEquipment()
	{
		Phone phone = career();
		GameState game = phone.game();
		int dim = LemonadeStandCanvas.rgb( 50, 150, 50 );
		phone.keys( '4', Phone.DOWN );
		assertEquals( dim, phone.pixel( 2, 125 ) );
		phone.keys( Phone.SELECT );
		assertEquals( 10, phone.screen() );
		// RIGHT steps to the next location, which is shown by name.
		phone.keys( Phone.RIGHT, Phone.SELECT );
		assertTrue( phone.drawn().contains( "Park" ) );
		phone.keys( Phone.BACK );
		assertEquals( 10, phone.screen() );
		// Renting the Park moves the stand to location 1 and returns to the day menu.
		phone.keys( Phone.SELECT, Phone.SELECT );
		assertEquals( 6, phone.screen() );
		assertEquals( 1, game.location.id );
		assertTrue( phone.drawn().contains( "Park" ) );
		phone.keys( '4', Phone.RIGHT, Phone.DOWN );
		assertEquals( dim, phone.pixel( 2, 125 ) );
		// 5000 cents covers the 3000-cent juicer, leaving 2000 cents of cash and 3000 of
		// equipment.
		game.cash = 5000;
		phone.keys( Phone.SELECT );
		assertTrue( phone.drawn().contains( "Juicer" ) );
		phone.keys( Phone.SELECT );
		assertTrue( game.unlocked[ 0 ] );
		assertEquals( 2000, game.cash );
		assertEquals( 3000, game.equipment );
		phone.keys( '4', Phone.RIGHT, Phone.DOWN, Phone.SELECT );
		assertEquals( 10, phone.screen() );
		LemonadeStandCanvas canvas = ( LemonadeStandCanvas ) phone.shown();
		// Hiding and showing the canvas again must redraw the same equipment screen.
		canvas.hideNotify();
		canvas.showNotify();
		assertTrue( phone.drawn().contains( "Juicer" ) );
	}

	@Test
	public void statsShowTheStandsWorth()
	{
		Phone phone = career();
		buySmallPacks( phone );
		phone.keys( '5' );
		// Cash of 1590 and stock cost of 410 add up to the 2000 starting capital, so the profit is
		// zero.
		assertTrue( phone.drawn().contains( "Cash : $15.90\nStock : $4.10\nEquipment : $0.00\nTotal : $20.00\nCapital : $20.00\nProfit/Loss : $0.00\n" ) );
		phone.keys( Phone.SELECT );
		assertEquals( 6, phone.screen() );
	}

	@Test
	public void startRefusesWithTheMessageThatFitsThenOpensTheDay()
	{
		Phone phone = career();
		GameState game = phone.game();
		// With no stock, the day won't start and the message asks for supplies.
		phone.keys( '6' );
		assertTrue( phone.drawn().contains( "supplies" ) );
		phone.keys( Phone.SELECT );
		buySmallPacks( phone );
		// The 2000 of advertising exceeds the 1590 left after buying.
		game.advertising = 2000;
		phone.keys( '6' );
		assertTrue( phone.drawn().contains( "advertisement." ) );
		phone.keys( Phone.SELECT );
		game.advertising = 0;
		// Location 4's rent is more than 100 cents.
		game.setLocation( ( byte ) 4 );
		game.cash = 100;
		phone.keys( '6' );
		assertTrue( phone.drawn().contains( "rent." ) );
		phone.keys( Phone.SELECT );
		// 5100 cents doesn't cover the rent and 200 of advertising together, while 5200 does;
		// reset then takes both from the cash.
		game.advertising = 200;
		game.cash = 5100;
		phone.keys( '6' );
		assertTrue( phone.drawn().contains( "both" ) );
		phone.keys( Phone.SELECT );
		assertEquals( 6, phone.screen() );
		game.cash = 5200;
		phone.keys( '6' );
		phone.day();
		assertTrue( phone.shown() instanceof PlayScreen );
	}
}
