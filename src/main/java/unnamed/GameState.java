package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's model: the saved games, the stand's money, stock, recipe, price, advertising,
 * location and equipment, and the selling day that PlayScreen runs. Money is in cents.
 */
public final class GameState
{
	/** Milliseconds of game time per simulation tick, and ticks in one selling day. */
	private static final int TICK = 50, DAY_TICKS = 1200;

	/** A challenge lasts this many days. */
	private static final int CHALLENGE_DAYS = 30;

	/** Cash at the start of a new game; it is also the game's capital. */
	private static final int START_CASH = 2000;

	/** Equipment prices: juicer, ice machine, lemon press, cash register, wood stand, lemon stand. */
	public static final int[] upgradeCosts = { 3000, 6000, 2500, 4000, 5000, 10000 };

	/** Pack sizes and pack prices for lemons, ice, sugar and cups, small to large. */
	private static final int[][] PACK_SIZES = { { 12, 24, 48 }, { 50, 200, 500 }, { 8, 20, 48 }, { 50, 100, 200 } };
	private static final int[][] PACK_PRICES = { { 180, 330, 600 }, { 50, 160, 350 }, { 80, 180, 400 }, { 100, 180, 320 } };

	/** Weather runs from 0 (storm) to 5 (heat wave); each has its WIcone.png tile and base degrees C. */
	public static final int[] weatherIcons = { 4, 3, 2, 1, 0, 5 };
	private static final int[] WEATHER_DEGREES = { 12, 16, 20, 25, 30, 35 };

	/**
	 * One row per customer kind, as Walker reads it: animation kind, patience in ticks, the price
	 * it expects in cents, the coldest degrees it buys at, its base wish to buy in percent, its
	 * price tolerance in dimes, and how steeply a higher price puts it off.
	 */
	private static final int[][] KINDS = { { 0, 100, 30, 10, 20, 8, 2 }, { 1, 120, 25, 15, 15, 7, 2 },
			{ 2, 80, 35, 10, 25, 9, 2 }, { 3, 60, 50, 5, 30, 12, 1 }, { 4, 150, 20, 20, 10, 6, 2 },
			{ 5, 100, 25, 12, 20, 8, 2 }, { 6, 90, 40, 8, 25, 10, 1 }, { 7, 110, 30, 15, 20, 8, 2 },
			{ 8, 100, 30, 10, 20, 8, 2 }, { 9, 70, 45, 18, 15, 11, 2 }, { 10, 130, 60, 20, 20, 14, 1 } };

	/** 1 where a save slot (0 career, 1 challenge) holds a game. */
	public byte[] saveSlots = new byte[ 2 ];

	/** options[0]: sound, 1 on. */
	public byte[] options = { 1 };

	/** 0 career, 1 challenge. */
	public int mode;

	/** 0 while a day is open, 1 its results, 2 bankrupt, 3 challenge over. */
	public int state;

	public int days, weather;
	private int temperature;

	public int cash, capital, equipment;

	/** Advertising budget for the day. */
	public short advertising;

	/** Price of a cup. */
	public int cupPrice;

	/** Lemons a pitcher (0..20), ice a cup (0..7), sugar a pitcher (0..10). */
	public byte[] recipe;

	public LevelConfig location;
	public boolean[] unlocked;

	/** Per location: satisfaction in percent, and popularity from 0 to 750. */
	public int[] satisfaction, popularity;

	/** Stock of lemons, ice, sugar and cups, what that stock cost, and the packs on order. */
	private int[] stock, stockCost;
	private int[][] order;

	public Dispatcher dispatcher;

	// The day
	public Walker[] customers = new Walker[ 16 ];
	public int customerCount, speed, columnIndex, cashHeight;
	public int serviceTime, serveDelay, tickScale;
	public boolean dirty;
	private int dayTicks, spawnTimer;
	private long clock;

	// The day's tallies, kept by Walker and Dispatcher
	public int cupsSold, missedSales, lostSales, happyCount, unhappyCount, priceComplaints, waitComplaints;
	public int[] visitors, complaintPoints, lostByLocation;

	public GameState()
	{
		newGame( ( byte ) 0 );
		saveOrLoad( true, 1 );
	}

	/**
	 * Starts a new game: slot 0 a career, slot 1 a challenge.
	 */
	public void newGame( byte slot )
	{
		mode = slot;
		state = 0;
		days = 0;
		cash = capital = START_CASH;
		equipment = 0;
		advertising = 0;
		cupPrice = 25;
		recipe = new byte[] { 6, 3, 3 };
		location = new LevelConfig( 0 );
		unlocked = new boolean[ 6 ];
		satisfaction = new int[] { 50, 50, 50, 50, 50 };
		popularity = new int[ 5 ];
		stock = new int[ 4 ];
		stockCost = new int[ 4 ];
		order = new int[ 4 ][ 3 ];
		dispatcher = new Dispatcher( this );
		newWeather();
		clearTallies();
	}

	/**
	 * Saves (load false) or loads one record store: id 1 the slot flags, 2 the career, 3 the
	 * challenge. Saving a game marks its slot as used. A missing store loads nothing.
	 */
	public void saveOrLoad( boolean load, int id )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( "lemonade" + id, true );
			if ( load )
			{
				if ( store.getNumRecords() > 0 )
					read( new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) ), id );
			}
			else
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				write( new DataOutputStream( bytes ), id );
				byte[] data = bytes.toByteArray();
				if ( store.getNumRecords() > 0 )
					store.setRecord( 1, data, 0, data.length );
				else
					store.addRecord( data, 0, data.length );
			}
			store.closeRecordStore();
		}
		catch ( Exception ex )
		{
		}
		if ( !load && id > 1 && saveSlots[ id - 2 ] == 0 )
		{
			saveSlots[ id - 2 ] = 1;
			saveOrLoad( false, 1 );
		}
	}

	private void write( DataOutputStream out, int id ) throws java.io.IOException
	{
		if ( id == 1 )
		{
			out.write( saveSlots );
			return;
		}
		int[] values = { mode, state, days, weather, temperature, cash, capital, equipment, advertising, cupPrice, location.id };
		writeInts( out, values );
		out.write( recipe );
		for ( int i = 0; i < unlocked.length; i++ )
			out.writeBoolean( unlocked[ i ] );
		writeInts( out, stock );
		writeInts( out, stockCost );
		writeInts( out, satisfaction );
		writeInts( out, popularity );
	}

	private void read( DataInputStream in, int id ) throws java.io.IOException
	{
		if ( id == 1 )
		{
			in.readFully( saveSlots );
			return;
		}
		int[] values = readInts( in, 11 );
		mode = values[ 0 ];
		state = values[ 1 ];
		days = values[ 2 ];
		weather = values[ 3 ];
		temperature = values[ 4 ];
		cash = values[ 5 ];
		capital = values[ 6 ];
		equipment = values[ 7 ];
		advertising = ( short ) values[ 8 ];
		cupPrice = values[ 9 ];
		location = new LevelConfig( values[ 10 ] );
		in.readFully( recipe );
		for ( int i = 0; i < unlocked.length; i++ )
			unlocked[ i ] = in.readBoolean();
		stock = readInts( in, 4 );
		stockCost = readInts( in, 4 );
		satisfaction = readInts( in, 5 );
		popularity = readInts( in, 5 );
		order = new int[ 4 ][ 3 ];
	}

	private static void writeInts( DataOutputStream out, int[] values ) throws java.io.IOException
	{
		for ( int i = 0; i < values.length; i++ )
			out.writeInt( values[ i ] );
	}

	private static int[] readInts( DataInputStream in, int count ) throws java.io.IOException
	{
		int[] values = new int[ count ];
		for ( int i = 0; i < count; i++ )
			values[ i ] = in.readInt();
		return values;
	}

	public int temperature()
	{
		return temperature;
	}

	private void newWeather()
	{
		weather = GameScreens.randomInRange( 0, 5 );
		temperature = WEATHER_DEGREES[ weather ] + GameScreens.randomInRange( 0, 4 );
	}

	// Supplies

	public int getStock( int item )
	{
		return stock[ item ];
	}

	/**
	 * Uses amount of an item; what the stock cost goes down in proportion.
	 */
	public void adjustStock( int item, int amount )
	{
		if ( stock[ item ] > 0 )
			stockCost[ item ] -= stockCost[ item ] * amount / stock[ item ];
		stock[ item ] -= amount;
		dirty = true;
	}

	public int stockValue()
	{
		return stockCost[ 0 ] + stockCost[ 1 ] + stockCost[ 2 ] + stockCost[ 3 ];
	}

	public int quantity( int item, int pack )
	{
		return PACK_SIZES[ item ][ pack ];
	}

	public int cost( int item, int pack )
	{
		return PACK_PRICES[ item ][ pack ];
	}

	/** Packs of this size on order. */
	public int getOrderCount( int item, int pack )
	{
		return order[ item ][ pack ];
	}

	/** What the order costs. */
	private int orderCost()
	{
		int total = 0;
		for ( int item = 0; item < 4; item++ )
			for ( int pack = 0; pack < 3; pack++ )
				total += order[ item ][ pack ] * PACK_PRICES[ item ][ pack ];
		return total;
	}

	/**
	 * Orders one more pack if the cash covers the whole order with it.
	 */
	public boolean increaseOrder( int item, int pack )
	{
		if ( orderCost() + PACK_PRICES[ item ][ pack ] > cash )
			return false;
		order[ item ][ pack ]++;
		return true;
	}

	/** Takes one pack back from the order. */
	public void decreaseOrder( int item, int pack )
	{
		if ( order[ item ][ pack ] > 0 )
			order[ item ][ pack ]--;
	}

	/** Packs on order. */
	public int getOrderTotal()
	{
		int count = 0;
		for ( int item = 0; item < 4; item++ )
			for ( int pack = 0; pack < 3; pack++ )
				count += order[ item ][ pack ];
		return count;
	}

	/** Pays for the order and puts it in stock. */
	public void buyStock()
	{
		cash -= orderCost();
		for ( int item = 0; item < 4; item++ )
			for ( int pack = 0; pack < 3; pack++ )
			{
				stock[ item ] += order[ item ][ pack ] * PACK_SIZES[ item ][ pack ];
				stockCost[ item ] += order[ item ][ pack ] * PACK_PRICES[ item ][ pack ];
			}
		cancelOrder();
	}

	/** Drops the order. */
	public void cancelOrder()
	{
		order = new int[ 4 ][ 3 ];
	}

	/**
	 * What one cup of the recipe costs at what the stock cost: lemons and sugar shared by the cups
	 * of a pitcher, ice and a cup each. Integer.MIN_VALUE when the stock holds none of something the
	 * recipe uses, so its cost is unknown.
	 */
	public int costPerCup()
	{
		int[] uses = { recipe[ 0 ], recipe[ 1 ], recipe[ 2 ], 1 };
		int[] hundredths = new int[ 4 ];
		for ( int item = 0; item < 4; item++ )
		{
			if ( uses[ item ] == 0 )
				continue;
			if ( stock[ item ] == 0 )
				return Integer.MIN_VALUE;
			hundredths[ item ] = uses[ item ] * stockCost[ item ] * 100 / stock[ item ];
		}
		int cups = dispatcher.cupsPerPitcher( recipe[ 1 ] );
		return ( ( hundredths[ 0 ] + hundredths[ 2 ] ) / cups + hundredths[ 1 ] + hundredths[ 3 ] + 50 ) / 100;
	}

	// Location and equipment

	public boolean canMove( LevelConfig config )
	{
		return config.id != location.id && cash >= config.rent;
	}

	public void setLocation( byte id )
	{
		location = new LevelConfig( id );
	}

	public boolean canBuyUpgrade( int i )
	{
		return !unlocked[ i ] && cash >= upgradeCosts[ i ];
	}

	public void buyUpgrade( int i )
	{
		cash -= upgradeCosts[ i ];
		equipment += upgradeCosts[ i ];
		unlocked[ i ] = true;
	}

	// The day

	private void clearTallies()
	{
		cupsSold = missedSales = lostSales = happyCount = unhappyCount = priceComplaints = waitComplaints = 0;
		visitors = new int[ 5 ];
		complaintPoints = new int[ 5 ];
		lostByLocation = new int[ 5 ];
	}

	/**
	 * Opens the day: pays the rent and the advertising, clears the tallies, fills the stand's
	 * first pitcher and sets the equipment's timings.
	 */
	public void reset()
	{
		cash -= location.rent + advertising;
		clearTallies();
		state = 0;
		speed = 1;
		clock = 0;
		dayTicks = 0;
		spawnTimer = 0;
		customerCount = 0;
		cashHeight = 0;
		columnIndex = unlocked[ 5 ] ? 2 : unlocked[ 4 ] ? 1 : 0;
		serveDelay = unlocked[ 0 ] ? 20 : 40;
		tickScale = unlocked[ 2 ] ? 5 : 10;
		serviceTime = unlocked[ 3 ] ? 10 : 20;
		for ( int i = 0; i < customers.length; i++ )
			customers[ i ] = newWalker( false );
		dispatcher = new Dispatcher( this );
		dispatcher.start();
		dirty = true;
	}

	private Walker newWalker( boolean toStand )
	{
		int[] stats = new int[ 7 ];
		System.arraycopy( KINDS[ location.pickWeighted() ], 0, stats, 0, stats.length );
		return new Walker( this, stats, location.parseLayout( toStand ) );
	}

	/**
	 * Chance in percent that a new walker takes a path past the stand.
	 */
	private int attraction()
	{
		return 10 + popularity[ location.id ] / 15 + advertising / 40 + location.weatherBonus[ weather ]
				+ location.dayBonus[ days % 7 ] + columnIndex * 10;
	}

	/**
	 * Runs the day for elapsed milliseconds at the day's speed.
	 */
	public void advance( long elapsed )
	{
		clock += elapsed * speed;
		while ( clock >= TICK && state == 0 )
		{
			clock -= TICK;
			tick();
		}
	}

	private void tick()
	{
		if ( --spawnTimer <= 0 )
		{
			spawnTimer = DAY_TICKS / location.crowd;
			int free = -1, walking = 0;
			for ( int i = 0; i < customers.length; i++ )
				if ( customers[ i ].state == 0 || customers[ i ].state == 4 )
					free = i;
				else
					walking++;
			if ( free >= 0 && walking < location.capacity )
			{
				customers[ free ] = newWalker( GameScreens.randomInRange( 0, 99 ) < attraction() );
				customers[ free ].startMoving();
				customerCount++;
			}
		}
		for ( int i = 0; i < customers.length; i++ )
			customers[ i ].update();
		dispatcher.update();
		// the ice machine makes a cube every five ticks
		if ( unlocked[ 1 ] && dayTicks % 5 == 0 )
		{
			stock[ 1 ]++;
			dirty = true;
		}
		if ( cashHeight > 0 )
		{
			cashHeight--;
			dirty = true;
		}
		if ( ++dayTicks >= DAY_TICKS )
			finish();
	}

	/**
	 * A customer reaches the counter and pays; the cash image starts to rise.
	 */
	public void advanceQueue()
	{
		cash += cupPrice;
		cupsSold++;
		cashHeight = 20;
		dirty = true;
	}

	/**
	 * Ends the day: the location's satisfaction and popularity follow the day's tallies, a new day
	 * and weather come, and the game is saved. The state becomes 1, or 2 when the stand is out of
	 * something and can't pay for its smallest pack, or 3 when a challenge has run its days.
	 */
	public void finish()
	{
		int id = location.id;
		satisfaction[ id ] = ( satisfaction[ id ] + satisfactionPct() ) / 2;
		popularity[ id ] += ( cupsSold + happyCount ) / 2 + advertising / 100 - unhappyCount - priceComplaints - waitComplaints - missedSales - lostSales;
		popularity[ id ] = Math.max( 0, Math.min( 750, popularity[ id ] ) );
		days++;
		newWeather();
		state = 1;
		for ( int item = 0; item < 4; item++ )
			if ( stock[ item ] < ( item == 3 ? 1 : recipe[ item ] ) && cash < PACK_PRICES[ item ][ 0 ] )
				state = 2;
		if ( state == 1 && mode == 1 && days >= CHALLENGE_DAYS )
			state = 3;
		saveOrLoad( false, 2 + mode );
	}

	/**
	 * The day's satisfaction in percent: Walker counts every customer who reached the stand, and
	 * a point for each complaint (five for the recipe). With no one at the stand, the location's
	 * satisfaction stands.
	 */
	public int satisfactionPct()
	{
		int id = location.id;
		if ( visitors[ id ] == 0 )
			return satisfaction[ id ];
		return Math.max( 0, 100 - complaintPoints[ id ] * 100 / visitors[ id ] );
	}

	/**
	 * The day's main complaint, when at least a tenth of the customers made it: 0 long waits,
	 * 1 the price, 2 the recipe; else 5 when fewer cups sold than a fifth of the location's crowd;
	 * else 3, a good day.
	 */
	public int complaintType()
	{
		int type = cupsSold < location.crowd / 5 ? 5 : 3;
		int most = visitors[ location.id ] / 10;
		if ( waitComplaints > most )
		{
			most = waitComplaints;
			type = 0;
		}
		if ( priceComplaints > most )
		{
			most = priceComplaints;
			type = 1;
		}
		if ( unhappyCount > most )
			type = 2;
		return type;
	}
}
