/*
 * Tests GameState directly, with no phone involved, by setting its public fields and checking what
 * its methods return or change. The areas covered are ordering and buying supplies against the
 * cash, the cost of one cup, whether a move or an upgrade is allowed, how reset opens a day, how
 * finish closes it and ends the game, and which complaint is reported. Each test starts from a new
 * GameState made by newCareer, so each result depends only on the constructor's defaults and the
 * fields set in that test.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Supplies, costs, moves and purchases, and the end of a day. */
public class GameStateTest
{
	private GameState game;

	@Before
	public void newCareer()
	{
		game = new GameState();
	}

	@Test
	public void anOrderStaysWithinTheCashAndStockKeepsWhatItCost()
	{
		game.cash = 500;
		// With 500 cash, option 2 of item 0 is refused outright and option 0 is accepted. Option 1
		// is then refused on top of the accepted order.
		assertFalse( game.increaseOrder( 0, 2 ) );
		assertTrue( game.increaseOrder( 0, 0 ) );
		assertFalse( game.increaseOrder( 0, 1 ) );
		game.decreaseOrder( 0, 1 );
		// Decreasing option 1 when it was never ordered leaves its count at 0, and the total of 1
		// is just the accepted option 0.
		assertEquals( 0, game.getOrderCount( 0, 1 ) );
		assertEquals( 1, game.getOrderTotal() );
		game.buyStock();
		// The order cost 500 - 320 = 180 for 12 units of item 0, so each unit is worth 15.
		assertEquals( 320, game.cash );
		assertEquals( 12, game.getStock( 0 ) );
		assertEquals( 0, game.getOrderTotal() );
		game.adjustStock( 0, 3 );
		// Taking 3 units away leaves 9, and 9 units at 15 each gives 135.
		assertEquals( 135, game.stockValue() );
	}

	@Test
	public void costPerCupNeedsStockOfWhatTheRecipeUses()
	{
		// With nothing in stock, costPerCup returns Integer.MIN_VALUE rather than a cost.
		assertEquals( Integer.MIN_VALUE, game.costPerCup() );
		for ( int item = 0; item < 4; item++ )
			game.increaseOrder( item, 0 );
		game.buyStock();
		// (6 lemons at 15c + 3 sugar at 10c) / 14 cups + 3 ice at 1c + a 2c cup
		assertEquals( 14, game.costPerCup() );
		game.recipe = new byte[] { 0, 0, 0 };
		// The recipe now uses nothing, so removing all 12 units of item 0 still leaves a cost of
		// 2, which is the cup alone.
		game.adjustStock( 0, 12 );
		assertEquals( 2, game.costPerCup() );
	}

	@Test
	public void movingAndBuyingNeedCashAndSomethingNew()
	{
		// Location 0 is refused, location 1 is allowed and location 4 is refused.
		assertFalse( game.canMove( new LevelConfig( 0 ) ) );
		assertTrue( game.canMove( new LevelConfig( 1 ) ) );
		assertFalse( game.canMove( new LevelConfig( 4 ) ) );
		assertFalse( game.canBuyUpgrade( 2 ) );
		// The upgrade is refused with the starting cash, allowed at 2500, and refused again once
		// it has been bought.
		game.cash = 2500;
		assertTrue( game.canBuyUpgrade( 2 ) );
		game.buyUpgrade( 2 );
		assertFalse( game.canBuyUpgrade( 2 ) );
		assertEquals( 2500, game.equipment );
	}

	@Test
	public void theDayOpensWithRentAndAdvertisingAndEndsWithScores()
	{
		game.setLocation( ( byte ) 1 );
		game.advertising = 300;
		game.reset();
		// Starting from 2000, reset takes 1000 for location 1 and the 300 set for advertising.
		assertEquals( 2000 - 1000 - 300, game.cash );
		game.visitors[ 1 ] = 20;
		game.complaintPoints[ 1 ] = 5;
		game.cupsSold = 10;
		game.happyCount = 8;
		game.waitComplaints = 1;
		game.recipe = new byte[] { 0, 0, 0 };
		game.finish();
		assertEquals( 1, game.state );
		assertEquals( 1, game.days );
		// Location 1's satisfaction is averaged with its earlier 50, while location 0, which had
		// no day here, keeps its 50.
		assertEquals( ( 50 + 75 ) / 2, game.satisfaction[ 1 ] );
		assertEquals( 9 + 3 - 1, game.popularity[ 1 ] );
		assertEquals( 50, game.satisfaction[ 0 ] );
	}

	@Test
	public void theGameEndsInBankruptcyOrWithTheChallengesLastDay()
	{
		game.cash = 99;
		game.recipe = new byte[] { 0, 0, 0 };
		game.finish();
		// Finishing a day with only 99 cash sets state 2.
		assertEquals( 2, game.state );
		game.newGame( ( byte ) 1 );
		game.recipe = new byte[] { 0, 0, 0 };
		game.days = 28;
		game.finish();
		// In the game from newGame(1), finishing day 28 still leaves state 1, and only the
		// following finish sets state 3.
		assertEquals( 1, game.state );
		game.finish();
		assertEquals( 3, game.state );
	}

	@Test
	public void theComplaintIsTheOneMostCustomersMade()
	{
		game.visitors[ 0 ] = 100;
		game.cupsSold = 50;
		// With 100 visitors, the result changes from 3 to 5 when cups sold fall from 50 to 10.
		// After that, each counter raised above the previous highest becomes the reported
		// complaint.
		assertEquals( 3, game.complaintType() );
		game.cupsSold = 10;
		assertEquals( 5, game.complaintType() );
		game.waitComplaints = 11;
		assertEquals( 0, game.complaintType() );
		game.priceComplaints = 12;
		assertEquals( 1, game.complaintType() );
		game.unhappyCount = 13;
		assertEquals( 2, game.complaintType() );
	}
}
