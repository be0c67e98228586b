/*
 * Drives the real game through Phone, pressing keys on the menu canvas and reading its screen
 * number, the strings it draws, and its page fields by reflection. Each test starts a new game at
 * the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest
{
	@Test
	public void playHelpAndAboutByCursorAndByKeys()
	{
		Phone phone = Phone.atMenu();
		// Each entry is reached both by moving the cursor and by its digit key: SELECT and '1'
		// both give 4, DOWN then SELECT and '2' both give 1, UP then SELECT and '3' both give 16.
		phone.keys( Phone.SELECT );
		assertEquals( 4, phone.screen() );
		phone.keys( Phone.BACK, Phone.DOWN, Phone.SELECT );
		assertEquals( 1, phone.screen() );
		phone.keys( Phone.BACK, Phone.UP, Phone.SELECT );
		assertEquals( 16, phone.screen() );
		phone.keys( Phone.BACK, '1' );
		assertEquals( 4, phone.screen() );
		phone.keys( Phone.BACK, '2' );
		assertEquals( 1, phone.screen() );
		phone.keys( Phone.BACK, '3' );
		assertEquals( 16, phone.screen() );
	}

	@Test
	public void rightSoftKeyExits()
	{
		Phone phone = Phone.atMenu();
		phone.keys( Phone.BACK );
		// Exiting does not happen at once, so the test polls for up to five seconds until
		// MIDletBridge reports a different current MIDlet.
		long end = System.currentTimeMillis() + 5000;
		while ( MIDletBridge.getCurrentMIDlet() == phone.midlet && System.currentTimeMillis() < end )
			Phone.sleep( 20 );
		assertNotSame( phone.midlet, MIDletBridge.getCurrentMIDlet() );
	}

	@Test
	public void helpHasTenTopicsWithPagesAndAboutIsPaged()
	{
		Phone phone = Phone.atMenu();
		phone.keys( '2' );
		assertTrue( phone.drawn().startsWith( "The goal\n" ) );
		// LEFT on the first topic keeps pageIndex at 0, and ten RIGHT presses stop at 9, so
		// neither end wraps around.
		phone.keys( Phone.LEFT );
		assertEquals( 0, Phone.get( phone.shown(), "pageIndex" ) );
		for ( int i = 0; i < 10; i++ )
			phone.keys( Phone.RIGHT );
		assertEquals( 9, Phone.get( phone.shown(), "pageIndex" ) );
		assertTrue( phone.drawn().startsWith( "The day\n" ) );
		String firstPage = phone.drawn();
		// DOWN moves itemIndex to the next page of the same topic, which draws different text.
		phone.keys( Phone.DOWN );
		assertEquals( 1, Phone.get( phone.shown(), "itemIndex" ) );
		assertNotEquals( firstPage, phone.drawn() );
		phone.keys( Phone.DOWN, Phone.UP );
		assertEquals( 0, Phone.get( phone.shown(), "itemIndex" ) );
		phone.keys( Phone.BACK, '3' );
		assertTrue( phone.drawn().startsWith( "About\n" ) );
		// Nine DOWN presses are meant to run past About's last page, and itemIndex stays on that
		// page.
		for ( int i = 0; i < 9; i++ )
			phone.keys( Phone.DOWN );
		int last = ( ( Integer ) Phone.get( phone.shown(), "itemIndex" ) ).intValue();
		assertTrue( last > 1 );
		assertTrue( phone.drawn().contains( "Dana Hollis" ) );
		phone.keys( Phone.BACK );
		assertEquals( 0, phone.screen() );
	}
}
