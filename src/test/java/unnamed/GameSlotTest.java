/*
 * Checks the two save slots through the menus. Starting a game over a saved one asks first.
 * Loading is offered only once a slot holds a game, and it brings back what was saved, including a
 * bankrupt state.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameSlotTest
{
	@Test
	public void newCareerAndChallengeAskBeforeDeletingASavedGame()
	{
		Phone phone = Phone.atMenu();
		phone.keys( '1', '1' );
		assertEquals( 6, phone.screen() );
		assertEquals( 0, phone.game().mode );
		// Leaving saves this changed career, which fills slot 0.
		phone.game().cash = 1;
		phone.keys( Phone.BACK, '1', '1' );
		assertEquals( 17, phone.screen() );
		assertTrue( phone.drawn().contains( "delete" ) );
		phone.keys( Phone.BACK );
		assertEquals( 4, phone.screen() );
		assertEquals( 1, phone.game().cash );
		// Confirming starts a fresh career with 2000 cents; its slot stays unmarked until it is
		// saved.
		phone.keys( '1', Phone.SELECT );
		assertEquals( 6, phone.screen() );
		assertEquals( 2000, phone.game().cash );
		assertEquals( 0, phone.game().saveSlots[ 0 ] );
		// The challenge slot is still empty, so no question is asked.
		phone.keys( Phone.BACK, '1', '2' );
		assertEquals( 6, phone.screen() );
		assertEquals( 1, phone.game().mode );
	}

	@Test
	public void loadIsDisabledWhileTheSlotIsEmptyAndGoesOnWhereSaved()
	{
		Phone phone = Phone.atMenu();
		int dim = LemonadeStandCanvas.rgb( 50, 150, 50 );
		phone.keys( '1', Phone.DOWN, Phone.DOWN );
		assertEquals( dim, phone.pixel( 2, 125 ) );
		phone.keys( Phone.SELECT, '3', '4' );
		assertEquals( 4, phone.screen() );
		// RIGHT raises the price from 25 to 35 and SELECT keeps it; BACK then saves it with the
		// career.
		phone.keys( '1', '3', Phone.RIGHT, Phone.SELECT );
		assertEquals( 35, phone.game().cupPrice );
		phone.keys( Phone.BACK, '1', '2', Phone.BACK );
		assertEquals( 25, phone.game().cupPrice );
		phone.keys( '1', Phone.DOWN, Phone.DOWN );
		assertNotEquals( dim, phone.pixel( 2, 125 ) );
		phone.keys( '3' );
		assertEquals( 6, phone.screen() );
		assertEquals( 0, phone.game().mode );
		// The loaded career has the price it was saved with.
		assertEquals( 35, phone.game().cupPrice );
		// The bankrupt state is saved on leaving, so loading the career then opens the bankruptcy
		// screen.
		phone.game().state = 2;
		phone.keys( Phone.BACK, '1', '4' );
		assertEquals( 1, phone.game().mode );
		phone.keys( Phone.BACK, '1', '3' );
		assertEquals( 20, phone.screen() );
		assertTrue( phone.drawn().contains( "Bankruptcy" ) );
		phone.keys( Phone.SELECT );
		assertEquals( 0, phone.screen() );
	}
}
