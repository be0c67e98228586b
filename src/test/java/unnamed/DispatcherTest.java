/*
 * Drives the stand's Dispatcher directly on a GameState, without a screen or a timer. Before each
 * test, one smallest pack of each supply is bought. line() then queues walkers with patience 1000
 * and a wish of 100. run(state) counts the updates the dispatcher spends in one state, which
 * exposes the serving and brewing times that reset derives from the equipment.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Serving the line and brewing pitchers. */
public class DispatcherTest
{
	private GameState game;

	@Before
	public void smallPacks()
	{
		game = new GameState();
		// This orders 12 lemons, 50 ice, 8 sugar and 50 cups for 410 cents.
		for ( int item = 0; item < 4; item++ )
			game.increaseOrder( item, 0 );
		game.buyStock();
	}

	private Walker[] line( int length )
	{
		Walker[] line = new Walker[ length ];
		for ( int i = 0; i < length; i++ )
		{
			// The stats follow the layout of a KINDS row; state 2 is the state these tests give a
			// waiting customer.
			line[ i ] = new Walker( game, new int[] { 0, 1000, 25, 10, 100, 8, 2 }, new int[] { 24, 168, 216, 168 } );
			line[ i ].state = 2;
			game.dispatcher.addCustomer( line[ i ] );
		}
		return line;
	}

	/** Updates the dispatcher while it stays in the state, and counts the updates. */
	private int run( int state )
	{
		int ticks = 0;
		while ( game.dispatcher.state == state && ticks < 10000 )
		{
			game.dispatcher.update();
			ticks++;
		}
		return ticks;
	}

	@Test
	public void servesTheLineOneByOneThenBrewsANewPitcher()
	{
		game.reset();
		// reset brewed the first pitcher, taking 6 of the 12 lemons and 3 of the 8 sugar.
		assertEquals( 6, game.getStock( 0 ) );
		assertEquals( 5, game.getStock( 2 ) );
		assertEquals( 14, game.dispatcher.remaining );
		Walker[] line = line( 15 );
		game.dispatcher.update();
		assertEquals( 3, line[ 0 ].state );
		assertEquals( 1, game.cupsSold );
		// Serving takes serviceTime, which is 20 ticks without the cash register.
		assertEquals( 20, run( 1 ) );
		assertEquals( 1, line[ 0 ].state );
		// The sale used one cup and the recipe's 3 ice.
		assertEquals( 49, game.getStock( 3 ) );
		assertEquals( 47, game.getStock( 1 ) );
		assertEquals( 13, game.dispatcher.remaining );
		while ( game.dispatcher.state != 2 )
			game.dispatcher.update();
		// The first pitcher served 14 cups; the second brew took 3 more sugar, leaving 2.
		assertEquals( 14, game.cupsSold );
		assertEquals( 2, game.getStock( 2 ) );
		// Brewing takes serveDelay plus tickScale per lemon: 40 + 6 * 10 without the juicer or the
		// press.
		assertEquals( 40 + 6 * 10, run( 2 ) );
		assertEquals( 0, game.getStock( 0 ) );
		assertEquals( 14, game.dispatcher.remaining );
		// Of the 15 in line, the one past the first pitcher's 14 cups still waits.
		assertEquals( 1, game.dispatcher.queue.size() );
	}

	@Test
	public void equipmentServesAndBrewsFaster()
	{
		game.unlocked[ 0 ] = game.unlocked[ 2 ] = game.unlocked[ 3 ] = true;
		game.reset();
		line( 14 );
		game.dispatcher.update();
		// The cash register makes serviceTime 10, and the juicer and press make brewing 20 + 6 *
		// 5.
		assertEquals( 10, run( 1 ) );
		while ( game.dispatcher.state != 2 )
			game.dispatcher.update();
		assertEquals( 20 + 6 * 5, run( 2 ) );
	}

	@Test
	public void outOfLemonsTheLineIsTurnedAway()
	{
		game.reset();
		// 5 lemons remain, fewer than the 6 a pitcher needs, so no second pitcher can be brewed.
		game.adjustStock( 0, 1 );
		Walker[] line = line( 17 );
		while ( game.dispatcher.state != 3 )
			game.dispatcher.update();
		assertEquals( 14, game.cupsSold );
		// The 17 - 14 = 3 customers after the last cup are lost sales, and they are also counted
		// for location 0.
		assertEquals( 3, game.lostSales );
		assertEquals( 3, game.lostByLocation[ 0 ] );
		assertTrue( game.dispatcher.queue.isEmpty() );
		assertEquals( 1, line[ 16 ].state );
	}

	@Test
	public void outOfIceTheStandClosesUnlessTheIceMachineMakesMore()
	{
		game.reset();
		// 3 ice remain, enough for one cup at 3 ice a cup.
		game.adjustStock( 1, 47 );
		line( 2 );
		run( 0 );
		run( 1 );
		assertEquals( 1, game.cupsSold );
		assertEquals( 1, game.lostSales );
		assertTrue( game.dispatcher.queue.isEmpty() );
		game.unlocked[ 1 ] = true;
		// reset doesn't restock, so the day starts with no ice.
		game.reset();
		assertEquals( 0, game.getStock( 1 ) );
		line( 1 );
		game.dispatcher.update();
		assertEquals( 4, game.dispatcher.state );
		// 750 ms is 15 ticks at speed 1. The ice machine adds a cube on ticks 0, 5 and 10, which
		// is 3 ice, enough for one cup.
		game.advance( 15 * 50 );
		assertEquals( 0, game.lostSales );
		assertTrue( game.cupsSold > 0 );
	}
}
