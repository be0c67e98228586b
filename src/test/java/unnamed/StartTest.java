/*
 * Starts the game without waiting for the menu. Checks that the loading screen shows the credit
 * lines, that screen 18 only appears once loading reaches 100, and that the menu comes last.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void loadingScreenThenSplashThenMainMenu()
	{
		Phone phone = new Phone();
		while ( phone.shown() == null )
			Phone.sleep( 5 );
		LoadingScreen loading = ( LoadingScreen ) phone.shown();
		assertArrayEquals( GameData.creditLines, loading.lines );
		boolean splash = false;
		while ( phone.screen() != 0 )
		{
			if ( phone.screen() == 18 )
			{
				splash = true;
				assertEquals( 100, loading.progress );
			}
			Phone.sleep( 20 );
		}
		assertTrue( splash );
		phone.waitFor( 0 );
	}
}
