package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.ralraren.games.lemonade.LemonadeMIDlet;

/**
 * Starts the game in MicroEmulator's Headless mode in this JVM, as the phone would, and presses
 * keys on the canvas it shows.
 */
final class Phone
{
	static final int SELECT = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FAST = -6, OK = -7;

	private static Object last;

	final LemonadeMIDlet midlet;

	/** Starts the game anew; a JVM can start it more than once. */
	Phone()
	{
		Headless.main( new String[] { "--appclassloader", "system", LemonadeMIDlet.class.getName() } );
		while ( MIDletBridge.getCurrentMIDlet() == last || !( MIDletBridge.getCurrentMIDlet() instanceof LemonadeMIDlet ) )
			sleep( 5 );
		midlet = ( LemonadeMIDlet ) MIDletBridge.getCurrentMIDlet();
		last = midlet;
	}

	/** Starts the game and waits for its main menu. */
	static Phone atMenu()
	{
		Phone phone = new Phone();
		phone.waitFor( 0 );
		return phone;
	}

	/** The shown canvas; it asks no Display of its own, which would race the game's first one. */
	Displayable shown()
	{
		if ( MIDletBridge.getMIDletContext( midlet ) == null )
			return null; // destroyed
		DisplayAccess display = MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess();
		return display == null ? null : display.getCurrent();
	}

	GameScreens controller()
	{
		return ( GameScreens ) get( midlet, "controller" );
	}

	GameState game()
	{
		return ( GameState ) get( controller(), "game" );
	}

	/** The menu canvas's screen, or -2 while another canvas is shown. */
	int screen()
	{
		Displayable shown = shown();
		return shown instanceof LemonadeStandCanvas ? ( ( Byte ) get( shown, "screen" ) ).intValue() : -2;
	}

	void waitFor( int screen )
	{
		long end = System.currentTimeMillis() + 20000;
		while ( screen() != screen || !idle() )
		{
			if ( System.currentTimeMillis() > end )
				throw new AssertionError( "screen " + screen + " not shown; on " + screen() + " of " + shown() );
			sleep( 20 );
		}
	}

	/** Waits until the selling day is shown and driven, and returns its screen. */
	PlayScreen day()
	{
		long end = System.currentTimeMillis() + 10000;
		while ( !( shown() instanceof PlayScreen ) || controller().transitioning )
		{
			if ( System.currentTimeMillis() > end )
				throw new AssertionError( "no selling day; on " + shown() );
			sleep( 20 );
		}
		return ( PlayScreen ) shown();
	}

	/** Presses and releases each key, and waits until the menu canvas has handled them. */
	void keys( int... codes )
	{
		for ( int i = 0; i < codes.length; i++ )
		{
			Canvas canvas = ( Canvas ) shown();
			if ( canvas instanceof LemonadeStandCanvas )
			{
				( ( LemonadeStandCanvas ) canvas ).keyPressed( codes[ i ] );
				( ( LemonadeStandCanvas ) canvas ).keyReleased( codes[ i ] );
			}
			else
			{
				( ( BaseCanvas ) canvas ).keyPressed( codes[ i ] );
				( ( BaseCanvas ) canvas ).keyReleased( codes[ i ] );
			}
			long end = System.currentTimeMillis() + 5000;
			while ( !idle() && System.currentTimeMillis() < end )
				sleep( 10 );
		}
	}

	/** True when the menu canvas has no key left to handle and nothing left to paint. */
	private boolean idle()
	{
		Displayable shown = shown();
		if ( !( shown instanceof LemonadeStandCanvas ) )
			return true;
		Thread thread = ( Thread ) get( shown, "thread" );
		if ( thread == null || !( ( java.util.Vector ) get( shown, "keyQueue" ) ).isEmpty() || ( ( Boolean ) get( shown, "dirty" ) ).booleanValue() )
			return false;
		// waiting for keys in its own loop, not somewhere inside handling one
		StackTraceElement[] stack = thread.getStackTrace();
		int i = 0;
		while ( i < stack.length && stack[ i ].getClassName().equals( "java.lang.Object" ) )
			i++;
		return i > 0 && i < stack.length && stack[ i ].getClassName().equals( LemonadeStandCanvas.class.getName() );
	}

	/** Paints the shown canvas off screen and returns the strings its font drew, one a line. */
	String drawn()
	{
		Displayable canvas = shown();
		String name = canvas instanceof LemonadeStandCanvas ? "font" : "textRenderer";
		final StringBuilder text = new StringBuilder();
		BitmapFont font = ( BitmapFont ) get( canvas, name );
		BitmapFont recorder = new BitmapFont( ( FrameAnimation ) font.sheet, controller().readResource( "/SmallFont.fnt" ) )
		{
			public void drawString( Graphics g, String str, int x, int y, int anchor )
			{
				text.append( str ).append( '\n' );
			}
		};
		set( canvas, name, recorder );
		set( controller(), "textRenderer", recorder ); // the status strip's
		paint( canvas );
		set( canvas, name, font );
		set( controller(), "textRenderer", font );
		return text.toString();
	}

	/** The colour of a pixel of the shown canvas, painted off screen. */
	int pixel( int x, int y )
	{
		int[] rgb = new int[ 1 ];
		paint( shown() ).getRGB( rgb, 0, 1, x, y, 1, 1 );
		return rgb[ 0 ] & 0xffffff;
	}

	private static Image paint( Displayable canvas )
	{
		Image image = Image.createImage( 176, 220 );
		if ( canvas instanceof LemonadeStandCanvas )
			( ( LemonadeStandCanvas ) canvas ).paint( image.getGraphics() );
		else
		{
			( ( PlayScreen ) canvas ).drawContent( image.getGraphics() );
			( ( PlayScreen ) canvas ).game.drawOverlay( image.getGraphics() );
		}
		return image;
	}

	static void set( Object owner, String name, Object value )
	{
		try
		{
			Field field = owner.getClass().getDeclaredField( name );
			field.setAccessible( true );
			field.set( owner, value );
		}
		catch ( ReflectiveOperationException ex )
		{
			throw new AssertionError( ex );
		}
	}

	static Object get( Object owner, String name )
	{
		try
		{
			Field field = owner.getClass().getDeclaredField( name );
			field.setAccessible( true );
			return field.get( owner );
		}
		catch ( ReflectiveOperationException ex )
		{
			throw new AssertionError( ex );
		}
	}

	static void sleep( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch ( InterruptedException ex )
		{
		}
	}
}
