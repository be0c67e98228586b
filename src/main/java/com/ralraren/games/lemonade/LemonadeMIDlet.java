/*
 * Entry point that builds the game controller with this MIDlet and starts it once; pausing and
 * destroying do nothing.
 */
package com.ralraren.games.lemonade;

import javax.microedition.midlet.MIDlet;

import unnamed.GameScreens;

public final class LemonadeMIDlet extends MIDlet
{
	private GameScreens controller = new GameScreens( this );

	/**
	 * True until the first startApp, so later calls, such as a resume, don't start the game again.
	 */
	private boolean started = true;
	
	public void startApp()
	{
		// only start the game on the first call
		if( started )
		{
			started = false;
			controller.start();
		}
	}
	
	public void pauseApp()
	{
	}
	
	protected void destroyApp( boolean unconditional )
	{
	}
}
