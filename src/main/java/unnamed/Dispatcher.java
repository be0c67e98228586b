package unnamed;

import java.util.Vector;

/**
 * Runs the serving line: state 0 waits for a customer, 1 serves, 2 brews, 4 waits for stock of
 * item 1, and 3 does nothing further.
 */
public final class Dispatcher
{
	public int state; // what processing method is being run for this Dispatcher
	public Vector queue = new Vector(); // line of Customers and their varying states
	private GameState game; // the game that this Dispatcher is a part of
	public int phase; // phase of the brewing process
	public int remaining; // servings left in the batch
	
	private int countdown; // remaining ticks for serving the current customer
	private int ticks; // counter for stir wait cycles
	private int deadline; // ticks allowed for the brewing
	private int waitTicks; // remaining ticks for stir interval
	private int step; // stir counter
	
	public Dispatcher( GameState gs ) // create a Dispatcher for this GameState
	{
		game = gs;
		queue.ensureCapacity( 5 );
		ticks = 1;
		deadline = 1;
		state = 0;
	}

	public int indexOfCustomer( Walker c ) // where is this Customer in the line? (-1 if not in line)
	{
		return queue.indexOf( c );
	}

	public void addCustomer( Walker c ) // stand this Customer in line
	{
		queue.addElement( c );
	}
	
	public void removeCustomer( Walker c ) // pull this Customer out of line
	{
		queue.removeElement( c );
	}

	public void start() // apply the batch costs and reset the batch
	{
		game.adjustStock( 2, game.recipe[ 2 ] );
		game.adjustStock( 0, game.recipe[ 0 ] );
		remaining = cupsPerPitcher( game.recipe[ 1 ] );
		phase = 0;
	}

	public void startBrewing() // start a new batch if ingredients available
	{
		game.dirty = true;
		ticks = 1;
		deadline = 1;
		
		if ( game.getStock( 2 ) >= game.recipe[ 2 ]
		  && game.getStock( 0 ) >= game.recipe[ 0 ] )
		{
			phase = 1;
			waitTicks = game.serveDelay;
			game.adjustStock( 2, game.recipe[ 2 ] );
			step = 0;
			// The brew is given the initial delay plus tickScale ticks for each of the recipe[0]
			// stir steps.
			deadline = ( game.serveDelay ) + ( game.recipe[ 0 ] * game.tickScale );
		}
		else
			phase = 2;
	}

	private boolean canProceed() // can we keep serving?
	{
		boolean result = true;
		
		// Running out of item 3, or of item 1 while unlocked[1] is false, ends service and turns
		// the whole line away; with unlocked[1] true, a shortage of item 1 only pauses in state 4.
		if ( game.getStock( 3 ) < 1 || ( !game.unlocked[ 1 ] && game.getStock( 1 ) < game.recipe[ 1 ] ) )
		{
			result = false;
			state = 3;
			
			// send every waiting customer away
			while ( !queue.isEmpty() )
			{
			    Walker c = ( Walker )queue.firstElement();
			    
			    if ( c != null )
			    {
					game.lostByLocation[ game.location.id ]++;
					game.lostSales++;
					removeCustomer( c );
					c.startMoving();
			    }
			}
		}
		else if ( game.unlocked[ 1 ] && game.getStock( 1 ) < game.recipe[ 1 ] )
		{
			state = 4;
			result = false;
		}
		
		return result;
	}

	/**
	 * Batch size: level 0 gives 10 + (100 - 100) / 10 = 10, and level 5 gives 15 + (100 - 75) / 5
	 * = 20. Level must stay below 10 to keep the divisor positive.
	 */
	public int cupsPerPitcher( int level ) // size of the next batch for the given level
	{
		int base = 10 + 10 * level / 10;
		int total = 100;
		int divisor = 10 - level;
		return base + ( total - divisor * base ) / divisor;
	}

	public void advanceStep() // move ahead a stir position
	{
		game.dirty = true;
		
		// Each stir step adjusts item 0 by one and waits tickScale ticks; after recipe[0] steps the
		// batch refills and brewing ends.
		if ( step != game.recipe[ 0 ] )
		{
			waitTicks = game.tickScale;
			game.adjustStock( 0, 1 );
			step++;
		}
		else
		{
			remaining = cupsPerPitcher( game.recipe[ 1 ] );
			phase = 0;
		}
	}
	
	public void update()
	{
		Walker c;
		
		switch ( state )
		{
			case 0:
			// check the queue and the stock
			if ( !queue.isEmpty() && canProceed() )
			{
			    // take the next Customer and try to process their order
			    c = ( Walker )queue.firstElement();
			    
			    if ( c != null )
			    {
					// put them at the counter
					c.state = 3;
					game.advanceQueue();
					state = 1;
					countdown = game.serviceTime;
			    }
			}
			break;
			case 1:
				// wait until the customer is served
				countdown--;
				
				// serviceTime must be positive for the countdown to reach zero.
				if ( countdown == 0 )
				{	
				    game.dirty = true;
					
					game.adjustStock( 3, 1 );
					game.adjustStock( 1, game.recipe[ 1 ] );
					remaining--;
					
					// serve the customer they've waited long enough
					c = ( Walker )queue.firstElement();
					c.judgeRecipe();
					removeCustomer( c );
					c.startMoving();
					
					canProceed();
					
					// is the batch used up?
					if ( remaining == 0 )
					{
					    state = 2;
					    startBrewing();
					}
					else
						state = 0;
				}
			break;
			case 2:
				// brew the next batch
				ticks++;
				waitTicks--;
				if ( waitTicks == 0 )
					advanceStep();
				
				// Phase 0 means brewing finished, and phase 2 means the ingredients ran short, so
				// the line is turned away.
				if ( phase == 0 )
					state = 0;
				
				if ( phase == 2 )
				{
					state = 3;
					while ( !queue.isEmpty() )
					{
					    c = ( Walker )queue.firstElement();
					    
					    if ( c != null )
					    {
							game.lostByLocation[ game.location.id ]++;
							game.lostSales++;
							removeCustomer( c );
							c.startMoving();
					    }
					}
				}
			break;
			case 4:
			// wait until there is enough stock to continue
			if ( game.getStock( 1 ) >= game.recipe[ 1 ] )
			{
			    if ( remaining == 0 )
			    {
					state = 2;
					startBrewing();
			    }
			    else
					state = 0;
			}
			break;
		}
	}
}
