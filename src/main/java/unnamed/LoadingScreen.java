/*
 * Shows a loading animation while a separate loader thread runs, then makes the next screen
 * current. The constructor reads four rectangle layers from a resource, and the thread started by
 * showNotify advances tick every 50 ms and repaints. paint fades each layer in from white over its
 * own ten-tick window, then draws the progress bar and the text lines at the bottom. After one
 * full run, the later part of the animation repeats until the loader thread is null or no longer
 * alive.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LoadingScreen extends FullCanvas implements Runnable
{
	public String[] lines = null;
	public int scrollOffset = 0;
	private int phase, tick, screenWidth, screenHeight, originX, originY;

	/**
	 * Each row holds x, y, width and height as signed bytes, relative to the origin; the
	 * constructor reads the four tables in this order, one after another from the same stream.
	 */
	private byte[][] layerBack = new byte[ 71 ][ 4 ], layerMid = new byte[ 7 ][ 4 ], layerFront = new byte[ 10 ][ 4 ], layerNear = new byte[ 15 ][ 4 ];
	private byte[] barBounds =
		{ 10, 25, 100, 10 };

	int progress = 0;
	private MIDlet midlet;
	int endTick = 100;
	private Canvas nextScreen;
	private boolean finished = false;
	private Thread loader, animation;
	private int backgroundColor = 0xffffff;

	public LoadingScreen( MIDlet m, Canvas n, Thread loadThread )
	{
		super();
		midlet = m;
		nextScreen = n;
		loader = loadThread;
		phase = 1;
		tick = 0;
		screenHeight = getHeight();
		screenWidth = getWidth();
		originX = screenWidth / 2 - 58;
		originY = screenHeight / 2;

		DataInputStream dis = new DataInputStream( getClass().getResourceAsStream( "/jd" ) );
		readLayer( layerBack, dis );
		readLayer( layerMid, dis );
		readLayer( layerFront, dis );
		readLayer( layerNear, dis );
		try
		{
			dis.close();
		}
		catch ( IOException ex )
		{
		}
		// This replaces the initial 100; the colour windows in paint are set relative to it, so
		// the four layers start fading in at ticks 0, 30, 45 and 60.
		endTick = 85;
	}

	private void readLayer( byte[][] data, DataInputStream dis )
	{
		try
		{
			for ( int i = 0; i < data.length; i++ )
				for ( int j = 0; j < data[ i ].length; j++ )
					data[ i ][ j ] = dis.readByte();
		}
		catch ( IOException ex )
		{
		}
	}

	public void paint( Graphics g )
	{
		g.setColor( backgroundColor );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		// project out current colors basing on elapsed tick count
		int[] colors = new int[ 4 ];
		// Each power rises by one per tick over ten ticks, from 0 to 10; at tick 5 the first layer
		// has power 5.
		if ( tick < endTick - 85 )
			colors[ 0 ] = 0;
		else if ( tick <= endTick - 75 )
			colors[ 0 ] = tick - ( endTick - 85 );
		else
			colors[ 0 ] = 10;

		if ( tick < endTick - 55 )
			colors[ 1 ] = 0;
		else if ( tick <= endTick - 45 )
			colors[ 1 ] = tick - ( endTick - 55 );
		else
			colors[ 1 ] = 10;

		if ( tick < endTick - 40 )
			colors[ 2 ] = 0;
		else if ( tick <= endTick - 30 )
			colors[ 2 ] = tick - ( endTick - 40 );
		else
			colors[ 2 ] = 10;

		if ( tick < endTick - 25 )
			colors[ 3 ] = 0;
		else if ( tick <= endTick - 15 )
			colors[ 3 ] = tick - ( endTick - 25 );
		else
			colors[ 3 ] = 10;

		drawLayer( g, layerBack, 128, 128, 128, colors[ 0 ], 0 );

		int c1 = mixChannel( 128, colors[ 0 ] );
		g.setColor( c1, c1, c1 );
		g.drawRect( originX + barBounds[ 0 ], originY + scrollOffset + barBounds[ 1 ], barBounds[ 2 ] - 1, barBounds[ 3 ] - 1 );
		g.setColor( mixChannel( 46, colors[ 0 ] ), mixChannel( 2, colors[ 0 ] ), mixChannel( 118, colors[ 0 ] ) );
		// The fill sits two pixels inside the frame; progress 50 gives (100 - 4) * 50 / 100 = 48
		// pixels.
		g.fillRect( originX + barBounds[ 0 ] + 2, originY + scrollOffset + barBounds[ 1 ] + 2, ( barBounds[ 2 ] - 4 ) * progress / 100, barBounds[ 3 ] - 4 );

		if ( colors[ 1 ] > 0 )
		{
			drawLayer( g, layerMid, 46, 2, 118, colors[ 1 ], 1 );
			if ( colors[ 2 ] > 0 )
			{
				drawLayer( g, layerFront, 117, 88, 165, colors[ 2 ], 1 );
				if ( colors[ 3 ] > 0 )
					drawLayer( g, layerNear, 192, 176, 224, colors[ 3 ], 1 );
			}
		}

		// write text lines at the bottom
		g.setColor( 0 );
		g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

		if ( lines != null )
			for ( int i = 0; i < lines.length; i++ )
				g.drawString( lines[ i ], getWidth() / 2, getHeight() - ( lines.length - i ) * g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP );
	}

	private int mixChannel( int endVal, int power )
	{
		// Power 0 gives 255, the background white, and power 10 gives endVal; for endVal 128 at
		// power 5, 5 * 127 / 10 + 128 = 191.
		return ( 10 - power ) * ( 255 - endVal ) / 10 + endVal;
	}

	private void drawLayer( Graphics g, byte[][] data, int finalR, int finalG, int finalB, int power, int pixelsTogether )
	{
		g.setColor( mixChannel( finalR, power ), mixChannel( finalG, power ), mixChannel( finalB, power ) );
		// A pixelsTogether of 1 shifts the whole layer 40 pixels right and 35 pixels up.
		for ( int i = 0; i < data.length; i++ )
			g.fillRect( originX + data[ i ][ 0 ] + 40 * pixelsTogether, originY + scrollOffset + data[ i ][ 1 ] - 35 * pixelsTogether, data[ i ][ 2 ],
				data[ i ][ 3 ] );
	}

	public void showNotify()
	{
		// A show after a hide goes on with the running animation thread; only one runs at a time.
		if ( animation == null || !animation.isAlive() )
		{
			animation = new Thread( this );
			animation.start();
		}
	}

	public void setNextScreen( Canvas screen )
	{
		this.nextScreen = screen;
	}

	public void run()
	{
		while ( true )
		{
			if ( tick >= endTick )
			{
				// loop the animation back once it has finished
				tick = endTick - 55;
				// With endTick 85, the jump back to tick 30 keeps the first layer at full power,
				// while the three later layers fade in again from zero.
				finished = true;
			}

			if ( finished )
			{
				// The screen switch waits for the first full run and then for the loader thread to
				// end; returning here ends the animation thread.
				if ( loader == null || !loader.isAlive() )
				{
					Display.getDisplay( midlet ).setCurrent( nextScreen );
					return;
				}
			}

			repaint( 0, 0, getWidth(), getHeight() );
			tick++;

			try
			{
				Thread.sleep( 50 );
			}
			catch ( InterruptedException ex )
			{
			}
		}
	}

	public void setProgress( int percentage )
	{
		if ( percentage <= 100 )
			progress = percentage;
		else
			progress = 100;
	}
}
