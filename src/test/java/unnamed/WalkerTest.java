/*
 * Steps single Walker customers along a straight path past the stand at a temperature of 30, set
 * by reflection. Each test then checks the walker's state and bubbleFlags and the game's counters
 * to see whether it buys, passes, complains, judges the recipe or gives up waiting. The
 * walkToStand arguments go into slots 4 and 1 of the walker's settings array.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A customer's choice at the stand, its verdict on the cup, and its patience. */
public class WalkerTest
{
	private GameState game;

	@Before
	public void suburbs()
	{
		game = new GameState();
		game.reset();
		Phone.set( game, "temperature", new Integer( 30 ) );
	}

	/** A walker along the Suburbs path that passes the stand at (144, 168), stepped until it stops or has passed it. */
	private Walker walkToStand( int base, int patience )
	{
		// The path runs from (24, 168) to (216, 168). The loop stops as soon as the state leaves 1
		// or the walker gets past x = 144.
		Walker walker = new Walker( game, new int[] { 0, patience, 25, 10, base, 8, 2 }, new int[] { 24, 168, 216, 168 } );
		walker.startMoving();
		while ( walker.state == 1 && walker.posX <= 144 )
			walker.update();
		return walker;
	}

	@Test
	public void aCustomerBuysWhenPriceAndWeatherSuitItAndComplainsOfAHighPrice()
	{
		Walker buyer = walkToStand( 100, 50 );
		assertEquals( 2, buyer.state );
		// State 2 means the walker stopped, and it is now first in the dispatcher's queue.
		assertEquals( 0, game.dispatcher.indexOfCustomer( buyer ) );
		game.cupPrice = 500;
		Walker passer = walkToStand( 30, 50 );
		assertEquals( 1, passer.state );
		// At a price of 500, the walker with 30 in slot 4 walks on with flag 1 set and one price
		// complaint counted.
		assertEquals( 1, passer.bubbleFlags );
		assertEquals( 1, game.priceComplaints );
		game.cupPrice = 25;
		Phone.set( game, "temperature", new Integer( 0 ) );
		Walker cold = walkToStand( 20, 50 );
		assertEquals( 1, cold.state );
		// When it is cold, the walker passes without setting any complaint flag, so all three
		// walkers count as visitors but only the price one adds complaint points.
		assertEquals( 0, cold.bubbleFlags );
		assertEquals( 3, game.visitors[ 0 ] );
		assertEquals( 1, game.complaintPoints[ 0 ] );
		Phone.set( game, "temperature", new Integer( 10 ) );
		game.cupPrice = 0;
		// At a price of 0 and a temperature of 10, a walker buys even with 0 in slot 4.
		for ( int i = 0; i < 5; i++ )
			assertEquals( "a low price alone draws it", 2, walkToStand( 0, 50 ).state );
	}

	@Test
	public void aServedCustomerJudgesTheRecipe()
	{
		for ( int i = 0; i < 50; i++ )
			walkToStand( 100, 50 ).judgeRecipe();
		assertEquals( 50, game.happyCount );
		assertEquals( 0, game.unhappyCount );
		game.recipe = new byte[] { 2, 3, 5 }; // too sweet
		int sweet = 0;
		for ( int i = 0; i < 400; i++ )
		{
			Walker walker = walkToStand( 100, 50 );
			walker.judgeRecipe();
			// Flag 64 marks the too-sweet verdict, and the unhappy count grows exactly as often as
			// that flag is set.
			if ( ( walker.bubbleFlags & 64 ) != 0 )
				sweet++;
		}
		assertEquals( sweet, game.unhappyCount );
		assertTrue( "about 40 in 101: " + sweet, sweet > 100 && sweet < 220 );
		assertEquals( 50, game.happyCount );
	}

	@Test
	public void aWaitingCustomerLeavesWhenPatienceRunsOutLaterAtAPopularStand()
	{
		// With patience 3, four more updates make the walker leave the queue, set flag 2 and add a
		// wait complaint.
		Walker walker = walkToStand( 100, 3 );
		for ( int i = 0; i < 4; i++ )
			walker.update();
		assertEquals( 1, walker.state );
		assertEquals( -1, game.dispatcher.indexOfCustomer( walker ) );
		assertEquals( 1, game.waitComplaints );
		assertEquals( 2, walker.bubbleFlags );
		// When location 0 has popularity 4, the same patience still has the walker waiting after
		// 13 updates.
		game.popularity[ 0 ] = 4;
		walker = walkToStand( 100, 3 );
		for ( int i = 0; i < 13; i++ )
			walker.update();
		assertEquals( 2, walker.state );
	}

	@Test
	public void aClosedStandMissesThoseWhoPass()
	{
		// With the dispatcher in state 3, the passing walker counts as a missed sale and keeps
		// walking until it reaches state 4.
		game.dispatcher.state = 3;
		Walker walker = walkToStand( 100, 50 );
		assertEquals( 1, walker.state );
		assertEquals( 1, game.missedSales );
		while ( walker.state == 1 )
			walker.update();
		assertEquals( 4, walker.state );
	}
}
