/*
 * Runs the menu and management screens of a lemonade-stand game on a MIDP canvas. A byte state
 * picks what drawContent paints, how onSoftKey and onAction treat each key, and which flags onTick
 * gives the two soft buttons. setState is the one entry into a screen: it drops the previous
 * screen's sheets and strings, loads what the new one needs, and copies editable values out of the
 * shared GameState. The recipe, price, supply, store and dialog handlers later write those values
 * back. onActive loads shared images on activation and releases them with the sounds on
 * deactivation. On return it uses game2.status to pick results, game over or session end.
 */
package unnamed;

import com.ralraren.games.lemonade.LemonadeApp;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas
{
  /**
   * onSoftKey handles this code and KEY_LEFT_SOFT before looking at the state, so a soft-key press
   * there only marks the button as pressed; the button's action runs in onAction.
   */
  private final static int KEY_RIGHT_SOFT = -9997;

  private final static int KEY_LEFT_SOFT = -9996;

  /**
   * The four direction values equal the MIDP Canvas game-action codes UP, LEFT, RIGHT and DOWN,
   * and they are compared against the same key argument as the digit codes 49 to 57.
   */
  private final static int ACTION_UP = 1;

  private final static int ACTION_LEFT = 2;

  private final static int ACTION_RIGHT = 5;

  private final static int ACTION_DOWN = 6;

  private final static byte STATE_MAIN_MENU = 0;

  private final static byte STATE_HELP = 1;

  private final static byte STATE_OPTIONS = 2;

  private final static byte STATE_GAME_SELECT = 4;

  private final static byte STATE_MAIN_VIEW = 6;

  private final static byte STATE_SUPPLY = 7;

  private final static byte STATE_RECIPE = 8;

  private final static byte STATE_PRICE = 9;

  private final static byte STATE_STORE = 10;

  private final static byte STATE_STATS = 11;

  private final static byte STATE_PLAY = 12;

  private final static byte STATE_RESULTS = 13;

  private final static byte STATE_ABOUT = 16;

  private final static byte STATE_DIALOG = 17;

  private final static byte STATE_SPLASH = 18;

  private final static byte STATE_SESS_FINISHED = 19;

  private final static byte STATE_GAME_OVER = 20;

  /**
   * Dialog kinds double as return states: declining sets newState to dialogKind, so 4 lands on
   * STATE_GAME_SELECT and 10 on STATE_STORE; kind 14 never returns that way because its right soft
   * key is ignored.
   */
  private final static byte DIALOG_DELETE_GAME = 4;

  private final static byte DIALOG_MOVE_CONFIRM = 10;

  private final static byte DIALOG_CANT_START_DAY = 14;

  /**
   * Shared game model; settings[0] is the sound flag (1 means on), savedGames holds one occupied
   * flag per slot, and status is read on activation to choose the screen.
   */
  private GameState game2;

  private LemonadeApp app;

  /**
   * -1 means no screen has been chosen yet; onActive treats it like STATE_PLAY when status 1 asks
   * for the results screen.
   */
  private byte state=-1;

  // State to return to when the dialog is declined
  private byte dialogKind;

  /**
   * Text drawn by STATE_DIALOG; onAction sets it just before it switches to the dialog.
   */
  private String dialogMessage;

  /**
   * Four frames: the left arrow is drawn as frame 0 plus arrowPressed[0] and the right arrow as
   * frame 2 plus arrowPressed[1], so frames 1 and 3 are the pressed looks.
   */
  private BubbleSprite arrowHorizontal;

  /**
   * Laid out like the horizontal sheet; help pages draw the up arrow as frame arrowPressed[3] and
   * the down arrow as frame arrowPressed[2] + 2.
   */
  private BubbleSprite arrowVertical;

  /**
   * Six frames indexed by game2.weather; setState drops it on every transition and reloads it only
   * for STATE_MAIN_VIEW, and onActive reloads it when it is missing.
   */
  private BubbleSprite iconSheet;

  /**
   * Supplied by the caller and never reset here, so it survives deactivation; frames 0 to 3 are
   * painted over the four supply items and frames 6 to 9 on the store and results tabs.
   */
  private BubbleSprite cursorSheet;

  /**
   * Six frames, one for each equipmentIndex from 0 to 5; only the store loads it.
   */
  private BubbleSprite upgradeIcons;

  /**
   * Five frames, one for each locationIndex from 0 to 4; only the store loads it.
   */
  private BubbleSprite locationIcons;

  /**
   * Soft-button captions; null or "" hides the button, because onTick replaces the caption with ""
   * and clears its shown flag.
   */
  public String leftLabel;

  public String rightLabel;

  /**
   * Set by onSoftKey and cleared at the start of every onAction; while it is true, onTick adds the
   * pressed flag 2 to the button.
   */
  public boolean leftPressed;

  public boolean rightPressed;

  private TextFont font;

  // Menu related members
  private int selectedIndex;

  /**
   * Row count used by moveCursor; -1 marks screens that never call it, and STATE_STATS and
   * STATE_RESULTS keep whatever value the previous screen left.
   */
  private int itemCount;

  // Set by the constructor; the splash is shown on the first activation
  private boolean showingSplash = true;

  // Cached images
  private Image citronImage;

  private Image logoImage;

  // Help screen state
  private int pageIndex;

  /**
   * Help topic index from 0 to 9; it indexes topicNames and topicKeys, and each change rewraps the
   * body into textPages.
   */
  private int topicIndex;

  /**
   * Output of wrapText: each element is a Vector of line strings for one page, selected with
   * pageIndex on the help screen and always page 0 in the store.
   */
  private Vector textPages;

  /**
   * Heading for the help topic, the About page or the shown equipment; the purchase dialog also
   * inserts it into its question.
   */
  private String topicTitle;

  /**
   * Indexes are 0 for left, 1 for right, 2 for down and 3 for up; onSoftKey sets an entry to 1,
   * onAction sets it back to 0, and the drawing code adds it to the sprite frame.
   */
  private byte[] arrowPressed = new byte[4];

  // Recipe and price screen state
  private boolean incHeld = false;

  /**
   * incHeld and decHeld are set by an arrow key on the recipe or price screen; drawNumberBox
   * shifts the selected box's matching arrow by one pixel until onAction clears both.
   */
  private boolean decHeld = false;

  // Store screen state
  private int subCount;

  /**
   * Meaning depends on the state: the supply item from 0 to 3, the store tab (0 for location, 1
   * for equipment), or the results page (0 for results, 1 for stats); it is kept below subCount.
   */
  private int subIndex = 0;

  /**
   * Working copy of game2.recipe for the recipe screen; only that screen's Ok key copies it back.
   */
  private byte[] recipeValues = new byte[3];

  // Cheat code detection state
  private byte cheatStep = 0;

  /**
   * Set by a digit that matches the expected position; after the key switch it advances cheatStep,
   * and otherwise cheatStep returns to 0.
   */
  private boolean cheatMatched = false;

  /**
   * Working copy of game2.price, kept between 0 and 500 and committed only by Ok on the price
   * screen.
   */
  private int cupPrice;

  /**
   * Working copy of game2.advertising, kept between 0 and 2000 and narrowed to short when it is
   * committed.
   */
  private int adBudget;

  // Store location/equipment state
  private int equipmentIndex = 0;

  /**
   * Location index from 0 to 4; setState does not reset it, so the store reopens on the last
   * location viewed.
   */
  private int locationIndex = 0;

  /**
   * Chooses the slot the delete dialog overwrites: false for savedGames[0] (the new-career row)
   * and true for savedGames[1].
   */
  boolean deleteCareer;
  /**
   * Title strings loaded for help ("HT") or for the store ("UT"), with the bodies at the same
   * index in topicKeys; setState nulls both on every transition.
   */
  private String topicNames[];

  private String topicKeys[];

  private Image backgroundImage;

  private Image splashImage;

  /**
   * Created only when the constructor gets playSplash; setState(STATE_SPLASH) calls start on it,
   * and that state is entered only from the onActive branch guarded by the same flag.
   */
  private Backdrop introTimer;

  /**
   * Handle returned by SoundPlayer.load, or -1 when not loaded; deactivation releases all sounds
   * and resets it.
   */
  public int introTrack = -1;

  /**
   * Loaded on each activation and again when sound is turned on in options; entering the results
   * screen plays it if sound is on.
   */
  public int eodTrack;

  /**
   * Only stores the collaborators and the splash flag; images and sounds are loaded later in
   * onActive.
   */
  public GameScreen(LemonadeApp viewManager, GameState gameState,
      boolean playSplash, TextFont textFont, BubbleSprite cursorSprites)
  {
    super(viewManager);
    this.app = viewManager;
    this.game2 = gameState;
    showingSplash = playSplash;
    font = textFont;
    cursorSheet = cursorSprites;
    // The timer exists only for a splash run; onTick checks it for null on every tick.
    if (showingSplash)
    {
      introTimer = new Backdrop(2000);
    }
  }

  /**
   * Called with true when the canvas becomes current and with false when it stops being current.
   * Images and sounds are loaded on true and dropped on false, so every drawing path relies on
   * activation having run first.
   */
  public void onActive(boolean activating)
  {
    if (activating)
    {
      this.backgroundImage = GameDisplay.loadImage("Background.png");
      Image newWidth = GameDisplay.loadImage("HArrow.png");
      Image newHeight = GameDisplay.loadImage("VArrow.png");
      // Frame width is the image width divided by the frame count; for example, a 44-pixel-wide
      // arrow image gives four 11-pixel frames.
      arrowHorizontal = new BubbleSprite(newWidth,
          newWidth.getWidth() / 4, newWidth.getHeight());
      arrowVertical = new BubbleSprite(newHeight, newHeight
          .getWidth() / 4, newHeight.getHeight());

      // setState nulls this sheet on every transition, and setState(STATE_MAIN_VIEW) does not run
      // again while the main view is already current, so activation must reload it when it is
      // missing.
      if (iconSheet == null)
      {
        Image newWin = GameDisplay.loadImage("WIcone.png");
        iconSheet = new BubbleSprite(newWin, newWin.getWidth() / 6,
            newWin.getHeight());
      }

      // Deactivation dropped the store's sheets too, and setState loads them only on entering it.
      if (state == STATE_STORE)
      {
        Image locations = GameDisplay.loadImage("LocThumbnail.png");
        locationIcons = new BubbleSprite(locations,
            locations.getWidth() / 5, locations.getHeight());
        Image upgrades = GameDisplay.loadImage("Upgrades.png");
        upgradeIcons = new BubbleSprite(upgrades, upgrades
            .getWidth() / 6, upgrades.getHeight());
      }

      logoImage = GameDisplay.loadImage("Logo.png");
      // Loaded on every activation because deactivation releases every sound.
      eodTrack = SoundPlayer.instance.load("eod.mid",2);
      // The flag is cleared straight away, so the splash runs at most once per GameScreen even if
      // the canvas is activated again.
      if (showingSplash)
      {
        splashImage = GameDisplay.loadImage("Splash.png");
        // Splash labels get flag 0, neither shown nor enabled, and setState skips labels for
        // STATE_SPLASH, so they stay this way until onTick ends the splash.
        setLabel(0,"",GameData.okButton,0);
        setLabel(1,"",GameData.skipButton,0);
        showingSplash = false;
        setState(STATE_SPLASH);

        // The intro tune plays only when settings[0] is 1, the same flag the options screen
        // switches.
        if (game2.settings[0]==1)
        {
          introTrack = SoundPlayer.instance.load("intro.mid",1);
          SoundPlayer.instance.play(introTrack,1);
        }
      }
      else
      {
        // A splash interrupted by deactivation still needs its image until onTick leaves it.
        splashImage = state == STATE_SPLASH ? GameDisplay.loadImage("Splash.png") : null;
        // Every return without a splash restarts on the first row of whichever screen is shown.
        selectedIndex = 0;
        // Status 1 opens results only when coming back from a started day (state STATE_PLAY) or
        // before any screen exists; statuses 2 and 3 always take over, and any other value keeps
        // the current screen.
        switch (game2.status)
        {
        case 1:
          if (state == -1 || state == STATE_PLAY)
          {
            setState(STATE_RESULTS);
          }
          break;
        case 2:
          setState(STATE_GAME_OVER);
          break;
        case 3:
          setState(STATE_SESS_FINISHED);
          break;
        }
      }
    }
    else
    {
      // Dropping the references lets the images be reclaimed while another canvas runs; the true
      // branch reloads each of them, and it reloads the store sheets only if the store is still
      // the current state.
      backgroundImage = null;
      arrowHorizontal = null;
      arrowVertical = null;
      iconSheet = null;
      upgradeIcons = null;
      logoImage = null;
      citronImage = null;
      locationIcons = null;
      SoundPlayer.instance.releaseAll();
      introTrack = -1;
    }
  }

  /**
   * Runs on each tick: it first ends the splash when the timer has expired, then recomputes both
   * button flags so that their enabled state follows game2 without waiting for a key.
   */
  public void onTick(long tick)
  {
    // When the splash time is up, the screen moves to the main menu and both labels are pushed
    // with flag 5, which means shown and enabled.
    if (introTimer!=null && introTimer.isDone(tick))
    {
      introTimer.reset();
      setState(STATE_MAIN_MENU);
      setLabel(0,leftLabel,GameData.okButton,5);
      setLabel(1,rightLabel,GameData.skipButton,5);
      return;
    }

    if (state !=STATE_SPLASH)
    {
      // Label flags: 1 shown, 2 pressed, 4 enabled
      int leftButtonEnabled=5;
      // A held key adds the pressed bit, giving 7; clearing the enabled bit later leaves 3, which
      // is shown and pressed but disabled.
      if (leftPressed)
      {
        leftButtonEnabled+=2;
      }
      int rightButtonEnabled=5;
      if (rightPressed)
      {
        rightButtonEnabled+=2;
      }
      // On the location tab the left (Rent) button is greyed when canMoveTo rejects the viewed
      // location; a new LocationData is built on each tick for this check.
      if ( state ==STATE_STORE && subIndex ==0)
      {
        LocationData newLocation = new LocationData(locationIndex);
        if (!game2.canMoveTo(newLocation))
        {
          leftButtonEnabled&=~4;
        }
        newLocation = null;
      }
      else if ( state ==STATE_STORE && subIndex==1)
      {
        if (!game2.canBuyEquipment(equipmentIndex))
        {
          leftButtonEnabled&=~4;
        }
      }
      else if ( state ==STATE_SUPPLY)
      {
        if (game2.getOrderTotal()<=0)
        {
          leftButtonEnabled&=~4;
        }
      }
      else if ( state ==STATE_GAME_SELECT)
      {
        // The load rows 2 and 3 are greyed when their slot flag is 0, which matches onAction
        // leaving the screen unchanged for that selection.
        if (selectedIndex==2 && game2.savedGames[0]==0)
        {
          leftButtonEnabled&=~4;
        }
        else if (selectedIndex==3 && game2.savedGames[1]==0)
        {
          leftButtonEnabled&=~4;
        }
      }

      // A null or empty caption becomes "" and loses the shown bit; for example, 5 & ~1 gives 4.
      if (leftLabel==null || leftLabel.equals(""))
      {
        leftLabel="";
        leftButtonEnabled&=~1;
      }
      if (rightLabel==null || rightLabel.equals(""))
      {
        rightLabel="";
        rightButtonEnabled&=~1;
      }
      setLabel(0,leftLabel,GameData.okButton,leftButtonEnabled);
      setLabel(1,rightLabel,GameData.skipButton,rightButtonEnabled);
    }
  }

  /**
   * Records the pressed look only. The soft keys set leftPressed or rightPressed and return at
   * once, and direction keys set arrowPressed or the held flags for the current screen; onAction
   * does the actual work and clears these marks.
   */
  protected void onSoftKey(int key)
  {
    switch (key)
    {
    case KEY_RIGHT_SOFT:
      rightPressed = true;
      setClipBounds(GameData.skipButton.x,GameData.skipButton.y,
          GameData.skipButton.width + 1,GameData.skipButton.height + 1);
      return;
    case KEY_LEFT_SOFT:
      leftPressed = true;
      setClipBounds(GameData.okButton.x,GameData.okButton.y,
          GameData.okButton.width + 1,GameData.okButton.height + 1);
      return;
    }
    switch (state)
    {
    case STATE_HELP:
    case STATE_ABOUT:
      switch (key)
      {
      // Each region passed to setClipBounds matches where drawContent paints that arrow; for
      // example, the up arrow is at 74,196 in an 11 by 7 frame.
      case ACTION_UP:
        arrowPressed[3] = 1;
        setClipBounds(74,196,11,7);
        break;
      case ACTION_LEFT:
        arrowPressed[0] = 1;
        setClipBounds(25,46,7,11);
        break;
      case ACTION_RIGHT:
        arrowPressed[1] = 1;
        setClipBounds(146,46,7,11);
        break;
      case ACTION_DOWN:
        arrowPressed[2] = 1;
        setClipBounds(85,196,11,7);
        break;
      }
      break;

    // Only the held flags change here; the value changes in onAction, which also clears both
    // flags.
    case STATE_RECIPE:
    case STATE_PRICE:
      switch (key)
      {
      case ACTION_LEFT:
        decHeld=true;
        break;
      case ACTION_RIGHT:
        incHeld=true;
        break;
      }
      resetClip();
      break;

    case STATE_STORE:
      // Row 1 is the store's arrow row; row 0 is the tab header, whose icons do not use
      // arrowPressed.
      if (selectedIndex==1)
      {
        switch (key)
        {
        case ACTION_LEFT:
          arrowPressed[0] = 1;
          // Equipment-tab arrows sit at 138 and 146 on y 153, and location-tab arrows at 120 and
          // 128 on y 118, the same spots drawContent uses.
          if (subIndex==1)
          {
            setClipBounds(138,153,7,11);
            break;
          }
          setClipBounds(120,118,7,11);
          break;
        case ACTION_RIGHT:
          arrowPressed[1] = 1;
          if (subIndex==1)
          {
            setClipBounds(146,153,7,11);
            break;
          }
          setClipBounds(128,118,7,11);
          break;
        default:
          break;
        }
      }
      break;
    }
  }

  /**
   * Handles one key for the current state and works out newState. setState runs once at the end,
   * and only if the state changes, so a branch that leaves newState alone stays on its screen
   * without its fields being reset.
   */
  protected void onAction(int key)
  {
    byte newState = state;
    leftPressed = false;
    rightPressed = false;
    switch (state)
    {
    case STATE_MAIN_MENU:
      switch (key)
      {
      case KEY_RIGHT_SOFT:
        ((GameDisplay)app).exit();
        break;
      case KEY_LEFT_SOFT:
        switch (selectedIndex)
        {
        case 0:
          newState = STATE_GAME_SELECT;
          break;
        case 1:
          newState = STATE_OPTIONS;
          break;
        case 2:
          newState = STATE_HELP;
          break;
        case 3:
          newState = STATE_ABOUT;
          break;
        }
        break;
      case ACTION_UP:
      case ACTION_DOWN:
        moveCursor(key);
        setClipBounds(31,90,119,66);
        break;
      // Digit keys 1 to 4 (codes 49 to 52) jump straight to the entries labelled with those
      // digits.
      case 49:
        newState = STATE_GAME_SELECT;
        break;
      case 50:
        newState = STATE_OPTIONS;
        break;
      case 51:
        newState = STATE_HELP;
        break;
      case 52:
        newState = STATE_ABOUT;
        break;
      }
      break;

    case STATE_HELP:
    case STATE_ABOUT:
      switch (key)
      {
      case KEY_RIGHT_SOFT:
        newState = STATE_MAIN_MENU;
        break;
      case ACTION_UP:
        // Page moves stay within 0 to textPages.size() - 1; the arrow flag is cleared whether or
        // not the page changed.
        if (pageIndex > 0)
        {
          pageIndex--;
          setClipBounds(11,37,156,150);
        }
        arrowPressed[3] = 0;
        resetClip();
        break;
      case ACTION_LEFT:
        // The About screen has a single text and no topic arrows, so a horizontal key only clears
        // the flag.
        arrowPressed[0] = 0;
        if (state == STATE_ABOUT)
        {
          break;
        }
        // topicIndex stays within 0 to 9; a topic change restarts at page 0 and rewraps the new
        // body into the same 145 by 105 area that drawContent uses.
        if (topicIndex > 0)
        {
          pageIndex = 0;
          topicIndex--;
          topicTitle = topicNames[topicIndex];
          textPages = wrapText(topicKeys[topicIndex], new Rect(
              16,75,145,105),font);
          setClipBounds(11,37,156,150);
        }
        resetClip();
        break;
      case ACTION_RIGHT:
        arrowPressed[1] = 0;
        if (state == STATE_ABOUT)
        {
          break;
        }
        if (topicIndex < 9)
        {
          pageIndex = 0;
          topicIndex++;
          topicTitle = topicNames[topicIndex];
          textPages = wrapText(topicKeys[topicIndex], new Rect(
              16,75,145,105),font);
          setClipBounds(11,37,156,150);
        }
        resetClip();
        break;
      case ACTION_DOWN:
        if (pageIndex < textPages.size() - 1)
        {
          pageIndex++;
          setClipBounds(11,37,156,150);
        }
        arrowPressed[2] = 0;
        resetClip();
        break;
      }
      break;

    case STATE_OPTIONS:
      switch (key)
      {
      case KEY_LEFT_SOFT:
        game2.saveOrLoad(false,4);
        newState = STATE_MAIN_MENU;
        break;
      case ACTION_LEFT:
        // Left turns sound off and releases everything loaded; the right branch below reloads
        // eod.mid after releaseAll, because the old eodTrack handle no longer refers to a loaded
        // sound, and then plays it as a preview.
        game2.settings[0] = 0;
        SoundPlayer.instance.releaseAll();
        resetClip();
        break;
      case ACTION_RIGHT:
        SoundPlayer.instance.releaseAll();
        eodTrack = SoundPlayer.instance.load("eod.mid",2);
        game2.settings[0] = 1;
        SoundPlayer.instance.play(eodTrack,1);
        resetClip();
        break;
      }
      break;

    case STATE_GAME_SELECT:
    {
      if (key==KEY_RIGHT_SOFT)
      {
        rightPressed = false;
        newState = STATE_MAIN_MENU;
        break;
      }

      // && binds tighter than ||, so each branch fires on its digit key from any row, or on the
      // left soft key with that row selected; for example, key 49 starts a new career even while
      // row 3 is highlighted.
      if (key == 49
          || key == KEY_LEFT_SOFT
          && selectedIndex == 0)
      {
        // An occupied slot asks for confirmation first, and deleteCareer records which slot the
        // Yes answer will overwrite.
        if (game2.savedGames[0] == 1)
        {
          dialogMessage = "Are you sure you want to delete this saved game ?";
          dialogKind=DIALOG_DELETE_GAME;
          newState = STATE_DIALOG;
          deleteCareer = false;
        }
        else
        {
          // A new game clears its slot flag and calls saveOrLoad(false, 1), the same steps the
          // delete dialog's Yes answer runs.
          game2.newGame((byte)0);
          game2.savedGames[0] = 0;
          game2.saveOrLoad(false,1);
          newState = STATE_MAIN_VIEW;
        }
      }
      else if (key == 50
          || key == KEY_LEFT_SOFT
          && selectedIndex == 1)
      {
        if (game2.savedGames[1] == 1)
        {
          dialogMessage="Are you sure you want to delete this saved game ?";
          dialogKind=DIALOG_DELETE_GAME;
          newState = STATE_DIALOG;
          deleteCareer = true;
        }
        else
        {
          game2.newGame((byte)1);
          game2.savedGames[1] = 0;
          game2.saveOrLoad(false,1);
          newState = STATE_MAIN_VIEW;
        }
      }
      else if (key == 51
          || key == KEY_LEFT_SOFT
          && selectedIndex == 2)
      {
        // An empty slot leaves newState equal to state, so nothing happens; onTick also greys the
        // button in this case.
        if (game2.savedGames[0] == 0)
          newState = STATE_GAME_SELECT;
        else
        {
          // After a load, status picks the screen: 2 is game over, 3 is session finished, and
          // anything else opens the main view.
          game2.saveOrLoad(true, 2);
          if (game2.status == 2)
          {
            newState = STATE_GAME_OVER;
          }
          else if (game2.status == 3)
          {
            newState = STATE_SESS_FINISHED;
          }
          else
          {
            newState = STATE_MAIN_VIEW;
          }
        }
      }
      else if (key == 52
          || key == KEY_LEFT_SOFT
          && selectedIndex == 3)
      {
        if (game2.savedGames[1] == 0)
          newState = STATE_GAME_SELECT;
        else
        {
          game2.saveOrLoad(true,3);
          if (game2.status == 2)
          {
            newState = STATE_GAME_OVER;
          }
          else if (game2.status == 3)
          {
            newState = STATE_SESS_FINISHED;
          }
          else
          {
            newState = STATE_MAIN_VIEW;
          }
        }
      }
      else if (key == ACTION_UP
          || key == ACTION_DOWN)
      {
        // Two regions are passed: the menu rows, and the left button, whose enabled flag depends
        // on the selected row.
        moveCursor(key);
        setClipBounds(31,90,119,66);
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
      }
    }
    break;

    case STATE_MAIN_VIEW:
      switch (key)
      {
      case KEY_RIGHT_SOFT:
        // Leaving the main view saves into the slot that matches the mode: code 2 for mode 0 and 3
        // otherwise, the same codes the two load entries pass.
        if (game2.mode == 0)
        {
          game2.saveOrLoad(false,2);
        }
        else
        {
          game2.saveOrLoad(false,3);
        }
        newState = STATE_MAIN_MENU;
        break;
      case KEY_LEFT_SOFT:
        switch (selectedIndex)
        {
        case 0:
          newState = STATE_SUPPLY;
          break;
        case 1:
          newState = STATE_RECIPE;
          break;
        case 2:
          newState = STATE_PRICE;
          break;
        case 3:
          newState = STATE_STORE;
          break;
        case 4:
          newState = STATE_STATS;
          break;
        // Start! checks resources in a fixed order and reports only the first failure: supplies,
        // then advertising, then rent, then both costs together.
        case 5:
        {
          boolean hasEnoughSupplies = true;
          // Once one ingredient falls short, the guard keeps hasEnoughSupplies false; stocks 0 to
          // 2 must each cover the recipe amount, and stock 3 must be at least 1.
          for (int i = 0; i < 3; i++)
          {
            if (hasEnoughSupplies)
            {
              hasEnoughSupplies = game2.getStock(i) >= game2.recipe[i];
            }
          }
          if (hasEnoughSupplies && game2.getStock(3) >= 1)
          {
            hasEnoughSupplies = true;
          }
          else
          {
            hasEnoughSupplies = false;
          }
          boolean hasEnoughAds = game2.cash >= game2.advertising;
          boolean hasEnoughRent = game2.cash >= game2.location.rent;
          // Example: with cash 100, advertising 60 and rent 50, each single check passes but 110
          // exceeds 100, so the last message is chosen.
          boolean hasEnoughTotal = game2.cash >= game2.advertising
              + game2.location.rent;

          if (!hasEnoughSupplies || !hasEnoughAds
              || !hasEnoughRent || !hasEnoughTotal)
          {
            newState = STATE_DIALOG;
            // setState assigns the same labels again for DIALOG_CANT_START_DAY, which offers only
            // Ok.
            rightLabel = null;
            leftLabel = "Ok";
            dialogKind = DIALOG_CANT_START_DAY;

            if (!hasEnoughSupplies)
            {
              dialogMessage = "You don't have enough supplies to start the day. Change your recipe or buy more supplies.";
            }
            else if (!hasEnoughAds)
            {
              dialogMessage = "You don't have enough money to pay  for your advertisement. Lower your advertising budget.";
            }
            else if (!hasEnoughRent)
            {
              dialogMessage = "You don't have enough money to pay your rent. Move to a less expensive location or go back to the Suburbs.";
            }
            else if (!hasEnoughTotal)
            {
              dialogMessage = "You don't have enough money to pay for both your advertisement and your rent.";
            }
          }
          else
          {
            // setState(STATE_PLAY) hands the display to a PlayScreen; when this canvas comes back,
            // onActive reads game2.status.
            newState = STATE_PLAY;
          }
          break;
        }
        }
        break;
      case ACTION_UP:
      case ACTION_DOWN:
        moveCursor(key);
        setClipBounds(6,56,88,201);
        break;
      case 49:
        newState = STATE_SUPPLY;
        break;
      case 50:
        newState = STATE_RECIPE;
        break;
      case 51:
        newState = STATE_PRICE;
        break;
      case 52:
        newState = STATE_STORE;
        break;
      case 53:
        newState = STATE_STATS;
        break;
      // Key 6 reuses the Start! path by selecting row 5 and calling onAction again with the left
      // soft key. The return is required: the inner call has already changed state, and falling
      // through with the stale newState would make the final check switch back to the main view.
      case 54:
        selectedIndex = 5;
        onAction(KEY_LEFT_SOFT);
        return;
      }
      break;

    // buying stock
    case STATE_SUPPLY:
      // selectedIndex -1 is the item selector at the top, and 0 to 2 are the three pack-size rows
      // of the item chosen by subIndex.
      switch (key)
      {
      case KEY_RIGHT_SOFT:
        // Cancel discards the pending order; Buy confirms only when the order total is positive,
        // the same condition onTick uses to grey the button.
        game2.cancelOrder();
        newState = STATE_MAIN_VIEW;
        break;
      case KEY_LEFT_SOFT:
        if (game2.getOrderTotal()>0)
        {
          newState = STATE_MAIN_VIEW;
          game2.confirmOrder();
        }
        break;
      case ACTION_UP:
        // Down moves -1 to 0, then 0 to 1, 1 to 2 and 2 back to -1; up walks the same ring the
        // other way, so the item selector sits between the last and first pack rows.
        if (selectedIndex == -1)
        {
          selectedIndex = 2;
          setClipBounds(81,140,71,26);
          repaintSelection();
        }
        else if (selectedIndex > 0)
        {
          moveCursor(key);
          setClipBounds(6,76,164,97);
        }
        else
        {
          selectedIndex = -1;
          setClipBounds(81,84,71,26);
          repaintSelection();
        }
        break;
      case ACTION_LEFT:
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
        // On the item selector, left and right move subIndex within 0 to subCount - 1 (four
        // items); on a pack row they change the order for item subIndex and pack selectedIndex.
        if (selectedIndex == -1)
        {
          if (subIndex > 0)
          {
            subIndex--;
            repaintSelection();
          }
        }
        else
        {
          game2.decreaseOrder(subIndex, selectedIndex);
        }
        setClipBounds(6,76,164,97);
        break;
      case ACTION_RIGHT:
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
        if (selectedIndex == -1)
        {
          if (subIndex < subCount - 1)
          {
            subIndex++;
            repaintSelection();
          }
        }
        else
        {
          game2.increaseOrder(subIndex, selectedIndex);
        }
        setClipBounds(6,76,164,97);
        break;
      case ACTION_DOWN:
        if (selectedIndex == -1)
        {
          selectedIndex = 0;
          setClipBounds(81,84,71,26);
          repaintSelection();
        }
        else if (selectedIndex < 2)
        {
          moveCursor(key);
          setClipBounds(6,76,164,97);
        }
        else
        {
          selectedIndex = -1;
          setClipBounds(81,140,71,26);
          repaintSelection();
        }
        break;
      // The key sequence 7, 5, 8, 9 sets the cash
      case 53:
        if (cheatStep == 1)
        {
          cheatMatched = true;
        }
        break;
      case 55:
        if (cheatStep == 0)
        {
          cheatMatched = true;
        }
        break;
      case 56:
        if (cheatStep == 2)
        {
          cheatMatched = true;
        }
        break;
      case 57:
        if (cheatStep == 3)
        {
          game2.cash = 4000000;
        }
        break;
      }
      // The expected digits are 7 at step 0, 5 at step 1, 8 at step 2 and 9 at step 3. Any other
      // key, including arrows and soft keys, falls through to reset cheatStep to 0, and so does
      // the final 9, which sets cash without setting cheatMatched.
      if (cheatMatched)
      {
        cheatStep++;
        cheatMatched = false;
        break;
      }
      cheatStep = 0;
      break;

    case STATE_RECIPE:
    case STATE_PRICE:
      switch (key)
      {
      case KEY_RIGHT_SOFT:
        setClipBounds(GameData.skipButton.x,GameData.skipButton.y,
            GameData.skipButton.width + 1,GameData.skipButton.height + 1);
        newState = STATE_MAIN_VIEW;
        break;
      case KEY_LEFT_SOFT:
        // Ok commits the working copies; Cancel just leaves, so edits made since setState copied
        // them are discarded.
        if (state == STATE_RECIPE)
        {
          System.arraycopy(recipeValues,0,game2.recipe,0,
              recipeValues.length);
        }
        else
        {
          game2.price = cupPrice;
          game2.advertising = (short)adBudget;
        }
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
        newState = STATE_MAIN_VIEW;
        break;
      case ACTION_UP:
      case ACTION_DOWN:
        // Both panels are passed because the selection can cross from one panel to the other.
        moveCursor(key);
        if (state==STATE_RECIPE)
        {
          setClipBounds(32,47,115,60);
          setClipBounds(32,125,115,36);
        }
        else
        {
          setClipBounds(25,50,125,55);
          setClipBounds(25,131,125,42);
        }
        break;
      case ACTION_LEFT:
      case ACTION_RIGHT:
        int jump = key == ACTION_LEFT ? -1 : 1;
        if (state==STATE_RECIPE)
        {
          // Rows on screen are index 0, then index 2, then index 1, so row 1 edits recipeValues[2]
          // and row 2 edits recipeValues[1], as the boxes in drawContent show. The limits are 0 to
          // 20, 0 to 10 and 0 to 7; for example, 20 plus 1 stays at 20.
          switch (selectedIndex)
          {
          case 0:
            byte val1 = (byte)(recipeValues[0] + jump);
            recipeValues[0] = val1 < 0 ? 0 : val1 > 20 ? 20 : val1;
            break;
          case 1:
            byte val2 = (byte)(recipeValues[2] + jump);
            recipeValues[2] = val2 < 0 ? 0 : val2 > 10 ? 10 : val2;
            break;
          case 2:
            byte val3 = (byte)(recipeValues[1] + jump);
            recipeValues[1] = val3 < 0 ? 0 : val3 > 7 ? 7 : val3;
            break;
          }
        }
        else
        {
          // Price moves in steps of 10 and advertising in steps of 100, both clamped; for example,
          // a price of 500 plus 10 gives 510 and stays at 500, and an advertising budget of 0
          // minus 100 stays at 0.
          if (selectedIndex == 0)
          {
            jump *= 10;
            cupPrice += jump;
            if (cupPrice < 0)
              cupPrice = 0;
            else if (cupPrice > 500)
              cupPrice = 500;
            setClipBounds(30,50,106,10);
          }
          else if (selectedIndex == 1)
          {
            jump *= 100;
            adBudget += jump;
            if(adBudget < 0)
              adBudget = 0;
            else if (adBudget > 2000)
              adBudget = 2000;
          }
        }
        // The held flags are cleared once the value has changed, so both arrows stop being drawn
        // pressed.
        decHeld=false;
        incHeld=false;
        if (state==STATE_RECIPE)
        {
          resetClip();
        }
        else
        {
          setClipBounds(34,70,106,25);
          setClipBounds(34,139,106,25);
        }
        break;
      }
      break;

    case STATE_STORE:
    case STATE_STATS:
    case STATE_RESULTS:
      // The store passes the left button's region on every key, because its enabled flag depends
      // on the tab, the location and the equipment shown.
      if (STATE_STORE == state)
      {
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
      }
      // Right soft leaves only from the store; results and stats have no right label, so the key
      // does nothing there.
      if (key == KEY_RIGHT_SOFT)
      {
        if (STATE_STORE == state)
        {
          newState = STATE_MAIN_VIEW;
        }
      }
      else if (key == KEY_LEFT_SOFT)
      {
        setClipBounds(GameData.okButton.x,GameData.okButton.y,
            GameData.okButton.width + 1,GameData.okButton.height + 1);
        newState = STATE_MAIN_VIEW;
        // On the location tab, Rent asks for confirmation only when canMoveTo accepts the
        // location; otherwise newState is set back to the store, so nothing changes. The equipment
        // tab does the same with canBuyEquipment.
        if (state == STATE_STORE && subIndex == 0)
        {
          LocationData newLocation = new LocationData(
              locationIndex);
          if (game2.canMoveTo(newLocation))
          {
            newState = STATE_DIALOG;
            dialogKind = DIALOG_MOVE_CONFIRM;
            // The question names the city and its daily rent, formatted by formatMoney with a
            // dollar sign and comma grouping.
            dialogMessage = new StringBuffer().append(
                "Are you sure you want to move to the ")
                .append(GameData.cityNames[locationIndex])
                .append(" for ")
                .append(
                    GameDisplay.formatMoney(
                        new LocationData(
                            locationIndex).rent,
                        "$", ",", ".", true))
                .append(" per day?").toString();
          }
          else
          {
            newState = STATE_STORE;
          }
        }
        else if ( state == STATE_STORE && subIndex == 1)
        {
          if (game2.canBuyEquipment(equipmentIndex))
          {
            newState = STATE_DIALOG;
            dialogKind = DIALOG_MOVE_CONFIRM;
            dialogMessage = new StringBuffer().append("Are you sure you want to buy the ")
                .append(topicTitle).append(" for ")
                .append(GameDisplay.formatMoney(GameState.equipmentPrices[equipmentIndex],"$", ",", ".", true)).append("?")
                .toString();
          }
          else
            newState = STATE_STORE;
        }
      }
      else if (key == ACTION_UP
          || key == ACTION_DOWN)
      {
        if ( state == STATE_STORE)
        {
          moveCursor(key);
          resetClip();
        }
      }
      else if (key == ACTION_RIGHT
          || key == ACTION_LEFT)
      {
        // keyPressed records whether anything visible changed; only then does resetClip follow the
        // content region passed to setClipBounds.
        boolean keyPressed=false;
        if (key == ACTION_LEFT)
        {
          // Row 0 is the tab header: left and right move subIndex within 0 to subCount - 1, and
          // the store's left label follows the tab (Rent for locations, Buy for equipment). Stats
          // is excluded on left, and on right its subCount of 1 blocks any move, so the stats
          // screen cannot switch pages.
          if (selectedIndex==0 && state != STATE_STATS)
          {
            if (state == STATE_STORE)
            {
              leftLabel = "Rent";
              keyPressed=true;
            }
            if (subIndex > 0)
            {
              subIndex--;
              keyPressed=true;
            }
          }
          else if (state == STATE_STORE && subIndex == 0)
          {
            arrowPressed[0] = 0;
            if (locationIndex > 0)
            {
              keyPressed=true;
              locationIndex--;
            }
          }
          else if (state == STATE_STORE && subIndex == 1)
          {
            arrowPressed[0] = 0;
            if (equipmentIndex > 0)
            {
              keyPressed = true;
              equipmentIndex--;
              topicTitle = topicNames[equipmentIndex];
              // A new equipment entry rewraps its description into the 155 by 70 box, where
              // drawContent shows only its first page.
              textPages = wrapText(topicKeys[equipmentIndex], new Rect(
                  11,101,155,70),font);
            }
          }
        }
        else
        {
          if (selectedIndex==0)
          {
            if (subIndex < subCount - 1)
            {
              subIndex++;
              keyPressed=true;
            }

            if (state == STATE_STORE)
              leftLabel = "Buy";
          }
          else if (state == STATE_STORE && subIndex == 0)
          {
            arrowPressed[1] = 0;
            if (locationIndex < 4)
            {
              locationIndex++;
              keyPressed = true;
            }
          }
          else if (state == STATE_STORE && subIndex == 1)
          {
            arrowPressed[1] = 0;
            if (equipmentIndex < 5)
            {
              equipmentIndex++;
              topicTitle = topicNames[equipmentIndex];
              textPages = wrapText(topicKeys[equipmentIndex], new Rect(
                  11,101,155,70),font);
              keyPressed=true;
            }
          }
        }
        // The content panel region is passed on every horizontal key.
        setClipBounds(6,56,164,117);
        if (keyPressed)
          resetClip();
      }
      break;
    case STATE_DIALOG:
      // Declining returns to the state whose number is dialogKind; the cannot-start dialog has no
      // No button, so its right key is ignored.
      if (key == KEY_RIGHT_SOFT && dialogKind!=DIALOG_CANT_START_DAY)
      {
        newState = dialogKind;
      }
      else if (key == KEY_LEFT_SOFT)
      {
        // Accepting always ends in the main view once the chosen action has run.
        newState = STATE_MAIN_VIEW;
        switch (dialogKind)
        {
        case DIALOG_DELETE_GAME:
          if (deleteCareer)
            game2.newGame((byte)1);
          else
            game2.newGame((byte)0);
          // As on the direct path: the deleted game's slot is empty until saved.
          game2.savedGames[deleteCareer ? 1 : 0] = 0;
          game2.saveOrLoad(false,1);
          break;
        case DIALOG_MOVE_CONFIRM:
          // subIndex, locationIndex and equipmentIndex still hold the store's values, because
          // setState(STATE_DIALOG) does not reset them.
          if (subIndex==0)
            game2.moveTo((byte)locationIndex);
          else if (subIndex==1)
            game2.buyEquipment(equipmentIndex);
          break;
        }
      }
      break;
    case STATE_SESS_FINISHED:
    case STATE_GAME_OVER:
      if (key == KEY_LEFT_SOFT)
      {
        newState = STATE_MAIN_MENU;
      }
      break;
    }
    // newState may equal state after a key that changed only fields; setState also returns early
    // in that case.
    if (newState != state)
    {
      setState(newState);
    }
  }

  private void repaintSelection()
  {
    setClipBounds(62,57,95,20);
  }

  /**
   * Moves selectedIndex within 0 to itemCount - 1. Down uses modulo, so with 4 items, 3 becomes (3
   * + 1) % 4 = 0; up leaves the wrap to GameDisplay.wrap. itemCount must be positive, and screens
   * that set it to -1 never call this method.
   */
  private void moveCursor(int key)
  {
    if (key == ACTION_UP)
    {
      selectedIndex = GameDisplay.wrap(selectedIndex - 1, itemCount);
    }
    else if (key == ACTION_DOWN)
    {
      selectedIndex = (selectedIndex + 1) % itemCount;
    }
  }

  /**
   * Central transition. It returns at once for the current state; otherwise it drops state-owned
   * resources, resets selection and per-screen fields, and loads what the target needs. It assigns
   * state only after the switch, so the switch cases still see the previous state.
   */
  private void setState(byte newState)
  {
    if (state == newState)
      return;

    // Cleared on every transition; the help and store cases reload their own strings, and the main
    // view reloads iconSheet.
    topicNames = null;
    topicKeys = null;
    upgradeIcons = null;
    iconSheet = null;
    citronImage = null;
    locationIcons = null;

    // Every screen starts on row 0 unless its case overrides it.
    selectedIndex = 0;

    switch (newState)
    {
    case STATE_MAIN_MENU:
      itemCount = 4;
      rightLabel = "Exit";
      leftLabel = "Select";
      break;

    case STATE_HELP:
      topicNames = GameDisplay.loadStrings("HT");
      topicKeys = GameDisplay.loadStrings("H");
      itemCount = -1;
      rightLabel = "Back";
      leftLabel = null;
      pageIndex = 0;
      topicIndex = 0;
      topicTitle = topicNames[0];
      textPages = wrapText(topicKeys[0], new Rect(
          16,75,145,105),font);
      break;

    case STATE_OPTIONS:
      itemCount = -1;
      leftLabel = "Ok";
      rightLabel = null;
      break;

    case STATE_GAME_SELECT:
      itemCount = 4;
      rightLabel = "Back";
      leftLabel = "Select";
      break;

    case STATE_MAIN_VIEW:
      if (iconSheet == null)
      {
        Image newWin = GameDisplay.loadImage("WIcone.png");
        iconSheet = new BubbleSprite(newWin, newWin.getWidth() / 6,
            newWin.getHeight());
      }

      itemCount = 6;
      rightLabel = "Back";
      leftLabel = "Select";
      break;
    case STATE_SUPPLY:
      subIndex = 0;
      subCount = 4;
      itemCount = 3;
      // The supply screen starts on the item selector rather than on a pack row.
      selectedIndex = -1;

      rightLabel = "Cancel";
      leftLabel = "Buy";
      break;
    case STATE_RECIPE:
      itemCount = 3;
      selectedIndex = 0;
      // Copies game2.recipe.length bytes into the three-byte working array, so the model's recipe
      // must have at most three entries.
      System.arraycopy(game2.recipe,0,recipeValues,0,
          game2.recipe.length);
      rightLabel = "Cancel";
      leftLabel = "Ok";
      break;
    case STATE_PRICE:
      itemCount = 2;
      selectedIndex = 0;

      cupPrice = game2.price;
      adBudget = game2.advertising;

      rightLabel = "Cancel";
      leftLabel = "Ok";
      break;
    case STATE_STORE:
      // Titles and bodies for the equipment entries, indexed by equipmentIndex from 0 to 5.
      topicNames = GameDisplay.loadStrings("UT");
      topicKeys = GameDisplay.loadStrings("U");

      Image locations = GameDisplay.loadImage("LocThumbnail.png");
      locationIcons = new BubbleSprite(locations,
          locations.getWidth() / 5, locations.getHeight());
      Image upgrades = GameDisplay.loadImage("Upgrades.png");
      upgradeIcons = new BubbleSprite(upgrades, upgrades
          .getWidth() / 6, upgrades.getHeight());

      // Opens on the location tab with the header row selected; equipment restarts at 0, but
      // locationIndex keeps its value.
      subIndex = 0;
      subCount = 2;
      itemCount = 2;
      selectedIndex = 0;
      equipmentIndex = 0;

      pageIndex=0;
      topicTitle = topicNames[equipmentIndex];
      textPages = wrapText(topicKeys[equipmentIndex], new Rect(
          11,101,155,70),font);
      leftLabel = "Rent";
      rightLabel = "Cancel";
      break;
    case STATE_STATS:
      // Stats shares the results drawing with subIndex 1 and subCount 1, so it shows the finance
      // page and cannot switch; results starts on page 0 of two pages.
      subIndex = 1;
      subCount = 1;
      rightLabel = null;
      leftLabel = "Ok";
      break;
    case STATE_PLAY:
      ((GameDisplay)app).show(new PlayScreen(app,game2,font));
      break;
    case STATE_RESULTS:
      subIndex = 0;
      subCount = 2;
      rightLabel = null;
      leftLabel = "Ok";
      // The eod.mid track plays only when the sound flag is on.
      if (game2.settings[0]==1)
      {
        SoundPlayer.instance.play(eodTrack,1);
      }
      break;
    case STATE_ABOUT:
      itemCount = -1;
      rightLabel = "Back";
      leftLabel = null;
      topicTitle = "About";
      pageIndex=0;
      textPages = wrapText("Published by: Example Games Co. (c)Example Games (North) Ltd. 2003-2004. All Rights Reserved. EXAMPLE, Example Games and the bubbles logo are registered trademarks of Example Games Co.\n\n\n\n\nVersion v1-2-1-en-mv500\nPort from the original Pocket PC version.\n\n\n\nGame designers :\nJane Doe\nJohn Roe\nSam Poe \n\n\nGraphic designer :\nAnn Smith\n\nArt Director :\nBob Jones\n\nQA :\nCarl Brown\nDora White\nEric Green\n\n\nProgrammers:\nFay Black\nGus Gray\nHal Stone \nIvy Wood\nJo Lake\n\nDeployment Group:\nKim Hill\nLeo Field\nMia Brook\nNed River\nOla Park\nProducer : \nPat Reed",
          new Rect(16,75,145,105),font);
      break;
    case STATE_DIALOG:
      if (dialogKind != DIALOG_CANT_START_DAY)
      {
        rightLabel = "No";
        leftLabel = "Yes";
      }
      else
      {
        rightLabel = null;
        leftLabel = "Ok";
      }
      break;
    case STATE_SPLASH:
      citronImage = GameDisplay.loadImage("Citron.png");
      // introTimer is not null here, because STATE_SPLASH is entered only when the constructor
      // created the timer.
      introTimer.start(((GameDisplay)app).currentTime());
      break;
    case STATE_SESS_FINISHED:
    case STATE_GAME_OVER:
      rightLabel = null;
      leftLabel = "Ok";
      break;
    }
    state = newState;
    // Splash labels were set in onActive; every other screen gets its captions with flag 5, shown
    // and enabled, and null becomes "" so that onTick can hide it.
    if (newState != STATE_SPLASH)
    {
      setLabel(0,leftLabel !=null ?leftLabel :"",GameData.okButton,5);
      setLabel(1,rightLabel !=null ?rightLabel :"",GameData.skipButton,5);
    }
    resetClip();
  }

  /**
   * Paints the current state: the background image, or a solid fill for the splash, and then that
   * screen's panels and text, read from the working fields and game2.
   */
  public void drawContent(Graphics g)
  {
    if (state != STATE_SPLASH)
    {
      g.drawImage(backgroundImage,0,0,Graphics.LEFT | Graphics.TOP);
    }
    else
    {
      // The splash covers the 176 by 204 area that the other screens lay out in.
      g.setColor(0x9933);
      g.fillRect(0,0,176,204);
    }

    switch (state)
    {
      case STATE_MAIN_MENU:
      case STATE_GAME_SELECT:
      {
        drawLogoHeader(g);
        String menuHeader = null;
        if (state == STATE_MAIN_MENU)
        {
          menuHeader = "Select an option";
        }
        else
        {
          menuHeader = "Start a new game or Load a previous one.";
        }
        drawWrappedText(g,menuHeader,25,41,130,56,Graphics.HCENTER);
        Rect area = new Rect(11,37,155,149);
        // The separator runs from area.x + 3 to area.x + area.width - 4, which is x 14 to x 162
        // for the 155-wide panel at x 11.
        g.drawLine(area.x + 3,77,area.x + 3 + area.width - 7,77);

        String menu[]= null;
        // offset indents the labels inside each row: 34 for the short main-menu labels and 7 for
        // the longer game-select labels.
        int offset = 34;
        if (state == STATE_MAIN_MENU)
        {
          menu=new String[4];
          menu[0] = "1 Play!";
          menu[1] = "2 Options";
          menu[2] = "3 Help";
          menu[3] = "4 About";
        }
        else if (state == STATE_GAME_SELECT)
        {
          offset=7;
          menu=new String[4];
          menu[0] = "1 New Career";
          menu[1] = "2 New Challenge";
          menu[2] = "3 Load Career";
          menu[3] = "4 Load Challenge";
        }

        drawMenu(g,menu,new Rect(31,90,118,65),selectedIndex,
            font,offset);
        break;
      }
      case STATE_HELP:
      case STATE_ABOUT:
      {
        drawLogoHeader(g);
        // The first wrapped page tells whether the title needed more than one line, and if so the
        // separator moves from y 63 to y 75.
        Vector title = (Vector)drawWrappedText(g,topicTitle,34,40,107,46,
            Graphics.HCENTER).elementAt(0);
        Rect area = new Rect(11,37,155,149);
        int splitLineY = 63;
        if (title.size() > 1)
        {
          splitLineY = 75;
        }
        g.drawLine(area.x + 3,splitLineY,area.x + 3 + area.width - 7,
            splitLineY);
        if (state != STATE_ABOUT)
        {
          if (topicIndex > 0)
          {
            arrowHorizontal.paint(g,25,46,arrowPressed[0]);
          }
          // Each topic arrow appears only while a previous or next topic exists.
          if (topicIndex < topicNames.length - 1)
          {
            arrowHorizontal.paint(g,146,46,arrowPressed[1] + 2);
          }
        }
        if (pageIndex < textPages.size() - 1)
        {
          arrowVertical.paint(g,85,196,arrowPressed[2] + 2);
        }
        if (pageIndex > 0)
        {
          arrowVertical.paint(g,74,196,arrowPressed[3]);
        }

        drawTextLines(g,(Vector)textPages.elementAt(pageIndex),
            new Rect(16,75,145,105),Graphics.LEFT);
        break;
      }
      case STATE_OPTIONS:
      {
        drawLogoHeader(g);
        drawWrappedText(g,"Options",25,41,130,56,Graphics.HCENTER);
        drawWrappedText(g,"SOUND",38,80,104,20,Graphics.HCENTER);
        int left = 11;
        g.drawLine(left + 3,63,left + 3 + 155 - 7,63);

        String soundMsg = "ON";
        String soundMsg2 = "OFF";
        font.drawString(g,soundMsg2,66,109,Graphics.TOP | Graphics.LEFT);
        font.drawString(g,soundMsg,126,109,Graphics.TOP | Graphics.LEFT);

        Rect offBox=new Rect(44,109,19,19);
        Rect onBox=new Rect(104,109,19,19);
        // The two boxes behave as a pair: OFF is checked whenever settings[0] is not 1.
        boolean soundOn=(game2.settings[0]==1);

        LemonadeApp.drawCheckbox(g,BaseCanvas.rgb(37,226,28),BaseCanvas.rgb(0xB9,0xFF,0xC8),
            BaseCanvas.rgb(0,32,0),offBox,!soundOn);

        LemonadeApp.drawCheckbox(g,BaseCanvas.rgb(37,226,28),BaseCanvas.rgb(0xB9,0xFF,0xC8),
            BaseCanvas.rgb(0,32,0),onBox,soundOn);
        break;
      }
      case STATE_MAIN_VIEW:
      {
        this.app.drawGameBackground(g);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(5,
            51,88,115));
        String menu[]=new String[6];
        menu[0] = "1 Supplies";
        menu[1] = "2 Recipe";
        menu[2] = "3 Price";
        menu[3] = "4 Upgrades";
        menu[4] = "5 Stats";
        menu[5] = "6 Start!";
        drawMenu(g,menu,new Rect(6,56,87,200),selectedIndex,
            font,4);
        int eod = 50;
        if (game2.mode == 0)
        {
          // The date uses 30-day months and 360-day years; for example, day 395 shows Y2, M2 and
          // D6 (395/360 + 1, 13 % 12 + 1 and 5 + 1). Year and month appear only in mode 0.
          int year = (game2.day / 360) + 1;
          int month = (game2.day / 30) % 12 + 1;
          font.drawString(g,new StringBuffer().append("Y").append(year).toString(),109,eod,Graphics.TOP | Graphics.LEFT);
          font.drawString(g,new StringBuffer().append("M").append(month).toString(),132,eod,Graphics.TOP | Graphics.LEFT);
        }
        int day = (game2.day % 30) + 1;
        font.drawString(g,new StringBuffer().append("D").append(day).toString(),155,eod,Graphics.TOP | Graphics.LEFT);
        short iconId = game2.weather[game2.weatherIndex];
        iconSheet.paint(g,115,74,iconId);
        String tExtreme1 = new StringBuffer().append(game2.getTemperature())
            .append("C").toString();
        font.drawString(g,tExtreme1,142,75 - font.getHeight() / 2,
            Graphics.TOP | Graphics.LEFT);
        // Fahrenheit is computed in integer arithmetic; for example, 25 C gives 225/5 + 32 = 77.
        String tExtreme2 = new StringBuffer()
            .append(9 * game2.getTemperature() / 5 + 32).append("F")
            .toString();
        font.drawString(g,tExtreme2,142,75 + font.getHeight() / 2,
            Graphics.TOP | Graphics.LEFT);

        font.drawString(g,GameData.cityNames[game2.location.index],104,99,Graphics.TOP | Graphics.LEFT);
        font.drawString(g,"Satisfaction",102,117,Graphics.TOP | Graphics.LEFT);
        LemonadeApp.drawGauge(g,105,135,62,4,game2.satisfaction[game2.location.index]);
        font.drawString(g,"Popularity",107,140,Graphics.TOP | Graphics.LEFT);
        // Popularity is scaled by 10/75 before it reaches the gauge, so 75 becomes 10 and 30
        // becomes 4; satisfaction is passed unscaled.
        LemonadeApp.drawGauge(g,105,159,62,4,game2.popularity[game2.location.index] * 10 / 75);
        break;
      }
      case STATE_SUPPLY:
      {
        this.app.drawGameBackground(g);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(6,
            76,163,96));
        font.drawString(g,"Stock",12,39,Graphics.TOP | Graphics.LEFT);
        Rect moveArea2 = new Rect();
        String label = null;
        // The highlight moves 25 pixels per item over the cursor frames painted at 62, 87, 112 and
        // 137.
        switch (subIndex)
        {
          case 0:
            moveArea2.x = 62;
            moveArea2.y = 57;
            moveArea2.width = 19;
            moveArea2.height = 19;
            label = "Lemons";
            break;
          case 1:
            moveArea2.x = 87;
            moveArea2.y = 57;
            moveArea2.width = 19;
            moveArea2.height = 19;
            label = "Ice";
            break;
          case 2:
            moveArea2.x = 112;
            moveArea2.y = 57;
            moveArea2.width = 19;
            moveArea2.height = 19;
            label = "Sugar";
            break;
          case 3:
            moveArea2.x = 137;
            moveArea2.y = 57;
            moveArea2.width = 19;
            moveArea2.height = 19;
            label = "Cups";
            break;
        }
        font.drawString(g,label,12,58,Graphics.TOP | Graphics.LEFT);
        int lineSpacing = 27;
        // Each of the three rows shows the pack size followed by its cost; the cost starts right
        // after the measured width of the size text.
        for (int i = 0; i < 3; i++)
        {
          String cost = String.valueOf(game2.getPackSize(subIndex,i))
              + ": ";
          String p = GameDisplay.formatMoney(game2.getPackCost(subIndex,i),"$",",",
              ".",true);
          font.drawString(g,cost,21,89 + (i * lineSpacing),Graphics.TOP | Graphics.LEFT);
          font.drawString(g,String.valueOf(p),21 + font.stringWidth(cost),89
              + (i * lineSpacing),
              Graphics.TOP | Graphics.LEFT);
        }

        // The item highlight is yellow only while the selector row (-1) is active.
        if (selectedIndex !=-1)
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(
              moveArea2.x,moveArea2.y,moveArea2.width,moveArea2.height));
        }
        else
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(244,243,119),BaseCanvas.rgb(244,243,119),new Rect(moveArea2.x,
              moveArea2.y,moveArea2.width,moveArea2.height));
        }

        g.setColor(BaseCanvas.rgb(0,110,36));
        g.drawLine(moveArea2.x,moveArea2.y + moveArea2.height,moveArea2.x
            + moveArea2.width,moveArea2.y + moveArea2.height);

        cursorSheet.paint(g,62,57,0);
        cursorSheet.paint(g,87,57,1);
        cursorSheet.paint(g,112,57,2);
        cursorSheet.paint(g,137,59,3);

        int[] numArray = new int[3];
        int width = font.stringWidth("888") + 4;
        Rect[] areaArray = new Rect[3];

        areaArray[0]= new Rect(81,84,70,25);
        areaArray[1]= new Rect(81,112,70,25);
        areaArray[2]= new Rect(81,140,70,25);

        for (int j = 0; j < 3; j++)
        {
          // The amount shown is packs ordered times pack size; for example, 2 packs of 25 shows
          // 50.
          numArray[j] = game2.getOrderCount(subIndex,j)
              * game2.getPackSize(subIndex,j);
          int cap2;
          // Probe whether one more pack can be ordered, then undo it
          if (game2.increaseOrder(subIndex,j))
          {
            game2.decreaseOrder(subIndex,j);
            // cap2 becomes drawNumberBox's max, which draws the increase arrow only when value <
            // max: one above the value shows it, and equal to the value hides it.
            cap2 = numArray[j] + 1;
          }
          else
          {
            cap2 = numArray[j];
          }

          drawNumberBox(g,numArray[j],false,0,cap2,BaseCanvas.rgb(37,226,28),
              BaseCanvas.rgb(0,51,0),areaArray[j].x,areaArray[j].y,areaArray[j].width,areaArray[j].height,
              width,selectedIndex == j,font,-1);
        }
        break;
      }
      case STATE_RECIPE:
      {
        this.app.drawPanelBackground(g);
        font.drawString(g,"Recipe",10,25,Graphics.TOP | Graphics.LEFT);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(
            32,47,115,60));
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(185,255,200),new Rect(
            32,125,115,36));
        // The field width fits four digits plus 4 pixels of padding.
        int width = font.stringWidth("8888") + 4;
        // lemons
        drawNumberBox(g,recipeValues[0],false,0,20,
            BaseCanvas.rgb(37,226,28),
            BaseCanvas.rgb(0,51,0),55,50,82,25,
            width,selectedIndex == 0,font,0);
        // The boxes follow the mapping in onAction: row 1 shows recipeValues[2] (0 to 10) and row
        // 2 shows recipeValues[1] (0 to 7); the last argument picks the labelValues icon.
        drawNumberBox(g,recipeValues[2],false,0,10,
            BaseCanvas.rgb(37,226,28),
            BaseCanvas.rgb(0,51,0),55,79,82,25,
            width,selectedIndex == 1,font,2);
        drawNumberBox(g,recipeValues[1],false,0,7,
            BaseCanvas.rgb(37,226,28),
            BaseCanvas.rgb(0,51,0),55,130,82,25,
            width,selectedIndex == 2,font,1);

        this.app.labelValues.paint(g,35,67,5);
        this.app.labelValues.paint(g,35,133,3);
        font.drawString(g,new StringBuffer().append(
            "Cups per pitcher : ").append(
            game2.pitcher.getCups(recipeValues[1])).toString(),16,107,
            Graphics.TOP | Graphics.LEFT);

        if (game2.getCostPerCup() != Integer.MIN_VALUE)
        {
          // Temporarily use the edited recipe to compute its cost
          byte[] recipeBack = game2.recipe;
          game2.recipe = recipeValues;
          font.drawString(g,new StringBuffer().append(
              "Cost per cup : ").append(
              GameDisplay.formatMoney(game2.getCostPerCup(),"$",",","."
                  ,true)).toString(),16,161,
              Graphics.TOP | Graphics.LEFT);

          game2.recipe = recipeBack;
        }
        break;
      }
      case STATE_PRICE:
      {
        this.app.drawPanelBackground(g);
        font.drawString(g,"Price",16,28,Graphics.TOP | Graphics.LEFT);
        font.drawString(g,"Advertising",30,112,Graphics.TOP | Graphics.LEFT);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(
            25,50,125,55));
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(185,255,200),new Rect(
            25,131,125,42));
        // Both boxes use the width of the formatted advertising maximum of 2000, plus padding, so
        // they line up.
        int width = font.stringWidth(GameDisplay
            .formatMoney(2000,"$",",","."
                ,true)) + 4;
        // lemonade
        drawNumberBox(g,cupPrice,true,0,500,
            BaseCanvas.rgb(37,226,28),
            BaseCanvas.rgb(0,51,0),34,70,106,25,
            width,selectedIndex == 0,font,-1);
        // advertising
        drawNumberBox(g,adBudget,true,0,2000,
            BaseCanvas.rgb(37,226,28),
            BaseCanvas.rgb(0,51,0),34,139,106,25,
            width,selectedIndex == 1,font,-1);
        // Profit per cup compares the unsaved cupPrice with the cost per cup of the stored recipe.
        font.drawString(g,new StringBuffer().append("Profits : ")
            .append(
                GameDisplay.formatMoney(cupPrice - game2.getCostPerCup(),
                    "$",",",".",true)).toString(),30,50,
            Graphics.TOP | Graphics.LEFT);
        break;
      }
      case STATE_STORE:
      {
        this.app.drawPanelBackground(g);
        String title = null;
        // ix is the tab highlight's x: 112 for locations and 130 for equipment, over the tab icons
        // painted at 114 and 132.
        int ix = 112;
        switch (subIndex)
        {
          case 0:
            title = "Location";
            break;
          case 1:
            title = "Equipment";
            ix = 112 + 18;
            break;
        }
        font.drawString(g,title,13,36,Graphics.TOP | Graphics.LEFT);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(6,
            56,163,116));
        if (selectedIndex != 0)
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(ix,
              37,20,19));
        }
        else
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(244,243,119),BaseCanvas.rgb(244,243,119),new Rect(ix,37,
              20,19));
        }
        g.setColor(BaseCanvas.rgb(0,110,36));
        g.drawLine(ix,56,ix + 20,56);
        cursorSheet.paint(g,114,39,7);
        cursorSheet.paint(g,132,39,6);
        // The location tab breaks out of the case after its own drawing; the equipment tab
        // continues below.
        if (subIndex==0)
        {
          locationIcons.paint(g,100,70,locationIndex);
          drawWrappedText(g,GameData.cityNames[locationIndex],13,58,
              117,20,Graphics.LEFT);
          drawWrappedText(g,"Price",13,80,117,20,
              Graphics.LEFT);
          drawWrappedText(g,GameDisplay
              .formatMoney(new LocationData(locationIndex).rent,
                  "$",",",".",true),13,95,117,20,
              Graphics.LEFT);
          drawWrappedText(g,"(PerDay)",13,109,117,20,
              Graphics.LEFT);
          drawWrappedText(g,"Popularity",17,140,55,20,
              Graphics.LEFT);
          drawWrappedText(g,"Satisfaction",88,140,55,20,
              Graphics.LEFT);

          LemonadeApp.drawGauge(g,92,160,57,4,
              game2.satisfaction[locationIndex]);

          LemonadeApp.drawGauge(g,17,160,57,4,
              game2.popularity[locationIndex] * 10 / 75);

          g.setColor(0);
          // The arrow frame turns yellow when row 1, the arrow row, is selected.
          if (selectedIndex==1)
          {
            g.setColor(BaseCanvas.rgb(255,240,6));
          }
          g.drawRoundRect(118,116,16,13,4,4);

          if (locationIndex > 0)
          {
            arrowHorizontal.paint(g,120,118,0 + arrowPressed[0]);
          }
          if (locationIndex < 4)
          {
            arrowHorizontal.paint(g,128,118,2 + arrowPressed[1]);
          }
          break;
        }
        upgradeIcons.paint(g,128,73,equipmentIndex);
        drawWrappedText(g,topicTitle,11,59,155,50,
            Graphics.LEFT);
        // Only the first page of the description is drawn; the store has no paging.
        drawTextLines(g,(Vector)textPages.elementAt(0),
            new Rect(11,101,155,70),Graphics.LEFT);
        drawWrappedText(g,GameDisplay
            .formatMoney(GameState.equipmentPrices[equipmentIndex],"$",",",
                ".",true),11,143,83,10,Graphics.LEFT);
        g.setColor(0);
        if (selectedIndex==1)
        {
          g.setColor(BaseCanvas.rgb(255,240,6));
        }
        g.drawRoundRect(136,151,16,13,4,4);
        if (equipmentIndex > 0)
        {
          arrowHorizontal.paint(g,138,153,0 + arrowPressed[0]);
        }
        if (equipmentIndex < 5)
        {
          arrowHorizontal.paint(g,146,153,2 + arrowPressed[1]);
        }
        break;
      }
      case STATE_STATS:
      case STATE_RESULTS:
      {
        String headerOffset = null;
        int ix = 99;
        // subIndex 1 shows the finance page and moves the tab highlight to x 117; results reach it
        // with left and right, and stats starts there.
        if (subIndex == 1)
        {
          ix = 99 + 18;
          headerOffset="Stats";
        }else{ headerOffset="Results";}
        font.drawString(g,headerOffset,12,10,Graphics.TOP | Graphics.LEFT);
        BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
            BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(8,30,
            159,140));
        if (selectedIndex != 0)
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(ix,13,
              19,17));
        }
        else
        {
          BaseCanvas.drawRaisedPanel(g,BaseCanvas.rgb(0,110,36),
              BaseCanvas.rgb(244,243,119),BaseCanvas.rgb(244,243,119),new Rect(ix,13,
              19,17));
        }
        g.setColor(BaseCanvas.rgb(0,110,36));
        g.drawLine(ix,30,ix + 19,30);

        // The results-tab icon is painted only on the results screen.
        if (state == STATE_RESULTS)
        {
          cursorSheet.paint(g,101,15,9);
        }
        cursorSheet.paint(g,119,15,8);

        if (subIndex == 0 && state != STATE_STATS)
        {
          // Complaint codes 0, 1, 2 and 5 have their own messages; any other value gets the praise
          // line.
          int reason = game2.getComplaint();
          String complaints = null;
          switch (reason)
          {
            case 0:
              complaints = "Customers complained about long serving times.";
              break;
            case 1:
              complaints = "Customers complained about your pricing.";
              break;
            case 2:
              complaints = "Customers complained about your recipe.";
              break;
            case 5:
              complaints = "Find a way to attract more customers to your stand.";
              break;
            default:
              complaints = "Well done. Can you do better tomorrow?";
              break;
          }
          font.drawString(g,new StringBuffer().append(
              "Cups Sold : ").append(game2.cupsSold).toString(),12,36,
              Graphics.TOP | Graphics.LEFT);
          // Missed sales add lostSales and lostCustomers together.
          font.drawString(g,new StringBuffer().append("You missed ").append(
              game2.lostSales + game2.lostCustomers)
              .append(" sale(s)").toString(),12,
              36 + font.getHeight(),Graphics.TOP | Graphics.LEFT);
          font.drawString(g,new StringBuffer().append(
              "Satisfaction : ").append(game2.getSatisfactionPercent())
              .append("%").toString(),12,
              36 + 2 * font.getHeight(),Graphics.TOP | Graphics.LEFT);
          drawWrappedText(g,complaints,12,87,130,107,
              Graphics.LEFT);
          break;
        }
        int spacing = font.getHeight();
        int eodFinance = 36;

        // Net worth is cash plus stock value plus equipment value, and Profit/Loss subtracts
        // capital; for example, 1500 + 200 + 300 = 2000 against a capital of 1000 shows 1000.
        int eodTotal = game2.cash + game2.getStockValue() + game2.equipmentValue;
        font.drawString(g,new StringBuffer().append("Cash : ")
            .append(
                GameDisplay
                    .formatMoney(game2.cash,"$",",",".",true))
            .toString(),12,eodFinance,
            Graphics.TOP | Graphics.LEFT);

        font.drawString(g,new StringBuffer().append("Stock : ")
            .append(
                GameDisplay
                    .formatMoney(game2.getStockValue(),"$",",",".",
                        true)).toString(),12,
            eodFinance + spacing,Graphics.TOP | Graphics.LEFT);
        font.drawString(g,new StringBuffer().append("Equipment : ")
            .append(
                GameDisplay
                    .formatMoney(game2.equipmentValue,"$",",",".",true))
            .toString(),12,
            eodFinance + (spacing * 2),
            Graphics.TOP | Graphics.LEFT);
        font.drawString(g,new StringBuffer().append("Total : ")
            .append(
                GameDisplay
                    .formatMoney(eodTotal,"$",",",".",true))
            .toString(),12,
            eodFinance + (spacing * 3),
            Graphics.TOP | Graphics.LEFT);
        font.drawString(g,new StringBuffer().append("Capital : ")
            .append(
                GameDisplay.formatMoney(game2.capital,"$",",",
                    ".",true)).toString(),12,
            eodFinance + (spacing * 4),
            Graphics.TOP | Graphics.LEFT);

        font.drawString(g,new StringBuffer().append(
            "Profit/Loss : ").append(
            GameDisplay.formatMoney(eodTotal - game2.capital,
                "$",",",".",true)).toString(),12,
            eodFinance + (spacing * 5),
            Graphics.TOP | Graphics.LEFT);
        break;
      }
      case STATE_DIALOG:
        drawLogoHeader(g);
        drawWrappedText(g,dialogMessage,20,40,140,110,
            Graphics.LEFT);
        break;
      case STATE_SPLASH:
        g.drawImage(splashImage,0,0,Graphics.TOP | Graphics.LEFT);
        break;
      case STATE_SESS_FINISHED:
      {
        drawLogoHeader(g);
        drawWrappedText(g,"Challenge finished!",20,40,140,
            110,Graphics.LEFT);
        // Uses the same totals as the stats page, formatted for the end of a challenge.
        String capital = GameDisplay.formatMoney(game2.capital,"$",",",".",true);
        String profit = GameDisplay
            .formatMoney(game2.cash + game2.getStockValue() + game2.equipmentValue
                - game2.capital,"$",",",".",true);
        String total = GameDisplay
            .formatMoney(game2.cash + game2.getStockValue() + game2.equipmentValue,"$",",",".",true);
        font.drawString(g,new StringBuffer().append("Capital : ").append(capital)
            .toString(),20,60 + 1 * font.getHeight(),
            Graphics.TOP | Graphics.LEFT);
        font.drawString(g,new StringBuffer().append("Profit/Loss : ").append(
            profit).toString(),20,
            60 + 2 * font.getHeight(),Graphics.TOP | Graphics.LEFT);
        font.drawString(g,new StringBuffer().append("Total : ")
            .append(total).toString(),20,
            60 + 3 * font.getHeight(),Graphics.TOP | Graphics.LEFT);
      }
        break;
      case STATE_GAME_OVER:
        drawLogoHeader(g);
        drawWrappedText(g,"Bankruptcy\nGame over",20,40,140,110,
            Graphics.LEFT);
        break;
    }
  }

  // Draws a value box with decrease and increase arrows and an optional icon
  private void drawNumberBox(Graphics g,int value,boolean dollars,
      int min,int max,int c1,int c2,int x,int y,int w,int h,
      int labelW,boolean selected,TextFont font,int iconId)
  {
    // The origin moves to the box corner so all coordinates below are box-relative; the end undoes
    // the icon shift first and then this one.
    g.translate(x,y);
    // A selected box ignores the caller's colours and uses a dark fill with a yellow outline.
    if (selected)
    {
      c1=BaseCanvas.rgb(12,86,26);
      c2=BaseCanvas.rgb(244,243,119);
    }
    g.setColor(c1);
    g.fillRect(0,0,w,h);
    g.setColor(c2);
    g.drawRect(0,0,w,h);
    int iconX = 2;
    // The icon is centred vertically, and ix is the x where the value area starts to its right.
    int iy=(h/2) - (this.app.labelValues.getFrameHeight()/2);
    int ix= iconX + this.app.labelValues.getFrameWidth();
    if (iconId != -1)
    {
      this.app.labelValues.paint(g,iconX,iy,iconId);
      g.translate(ix,0);
      // With an icon, the origin shifts right by ix and the width shrinks by ix, so the layout
      // below centres within the remaining space.
      w -= ix;
    }
    Rect tb = new Rect();
    tb.width = labelW;
    // The value field is labelW wide and font height plus 4 tall, capped at h - 2, and is centred
    // in the box.
    tb.height = Math.min(font.getHeight() + 4,h - 2);
    tb.x = (w / 2) - (tb.width / 2);
    tb.y = (h / 2) - (tb.height / 2);
    g.setColor(0x9933);
    g.fillRect(tb.x,tb.y,tb.width,tb.height);
    g.setColor(BaseCanvas.rgb(0,110,36));
    g.drawRect(tb.x,tb.y,tb.width,tb.height);
    String s=null;
    if (dollars)
    {
      s = GameDisplay.formatMoney(value,"$",",",".",true);
    }
    else
    {
      s = String.valueOf(value);
    }
    // The value is right-aligned 2 pixels inside the field's right edge.
    int xo = tb.x + tb.width - 2;
    int yo = tb.y + (tb.height / 2)
        - (font.getHeight() / 2);
    this.font.drawString(g,s,xo,yo,Graphics.TOP | Graphics.RIGHT);

    Rect arrowDown = new Rect(-1,-1,10,2);
    // The decrease arrow is centred in the gap left of the field and the increase arrow in the gap
    // right of it; for example, with w 70 and labelW 30, the field starts at 20 so decrease sits
    // at 10 - 5 = 5, and the field ends at 50 so increase sits at 50 + 10 - 5 = 55.
    arrowDown.x = (tb.x / 2) - (arrowDown.width / 2);
    arrowDown.y = (h / 2);

    // On the selected box, a held arrow is drawn one pixel down and right.
    if (selected && decHeld)
    {
      arrowDown.x+=1;
      arrowDown.y+=1;
    }
    // An arrow appears only when the value can move that way: decrease above min, increase below
    // max.
    if (value > min)
    {
      BaseCanvas.drawFrame(g,arrowDown,BaseCanvas.rgb(244,243,119));
    }
    Rect arrowUp = new Rect();
    arrowUp.x = -1;
    arrowUp.y = -1;
    arrowUp.width = 10;
    arrowUp.height = 8;
    int tbxo = tb.x + tb.width;
    arrowUp.x = tbxo + ((w - tbxo) / 2) - (arrowUp.width / 2);
    arrowUp.y = (h / 2) - 3;
    if (selected && incHeld)
    {
      arrowUp.x += 1;
      arrowUp.y += 1;
    }
    if (value < max)
    {
      drawIncreaseArrow(g,arrowUp,BaseCanvas.rgb(244,243,119));
    }
    if (iconId != -1)
    {
      g.translate(-ix,0);
    }
    g.translate(-x,-y);
  }

  /**
   * Draws a plus sign in area: a 2-pixel bar across its middle and a 2-pixel vertical bar at
   * width/2 - 1 and width/2, with black lines right of and below it as a shadow. For example, a 10
   * by 8 area puts the bar at y 3 and the vertical strokes at x 4 and 5.
   */
  private final static void drawIncreaseArrow(Graphics g,Rect area,int color)
  {
    g.translate(area.x,area.y);
    BaseCanvas.drawFrame(g,new Rect(0,(area.height / 2) - 1,area.width,2),color);
    g.setColor(color);
    g.drawLine((area.width / 2) - 1,0,(area.width / 2) - 1,area.height);
    g.drawLine(area.width / 2,0,area.width / 2,area.height);
    g.setColor(0);
    g.drawLine((area.width / 2) + 1,1,(area.width / 2) + 1,(area.height / 2) - 2);
    g.drawLine((area.width / 2) + 1,+(area.height / 2) + 2,(area.width / 2) + 1,area.height);
    g.drawLine((area.width / 2) - 1,area.height + 1,(area.width / 2) + 1,area.height + 1);
    g.translate(-area.x,-area.y);
  }

  /**
   * Draws one already-wrapped page, each line one font height below the previous one starting at
   * area.y, centred on the area when mode is HCENTER and left-aligned otherwise.
   */
  private void drawTextLines(Graphics g,Vector lines,Rect area,
      int mode)
  {
    for (int i = 0; i < lines.size(); i++)
    {
      String line = (String)lines.elementAt(i);
      if (mode == Graphics.HCENTER)
      {
        font.drawString(g,line,area.x + (area.width / 2),area.y + (i) * font.getHeight(),Graphics.TOP | Graphics.HCENTER);
      }
      else
      {
        font.drawString(g,line,area.x,area.y + (i) * font.getHeight(),Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Wraps text to the given width and height, draws the lines, and returns the page vector so
   * callers can inspect line counts; the line offsets restart at areaY for each page.
   */
  private Vector drawWrappedText(Graphics g,String text,int areaX,
      int areaY,int areaWidth,int maxHeight,int mode)
  {
    Vector pages = wrapText(text,new Rect(0,0,areaWidth,maxHeight),font);
    for (int i = 0; i < pages.size(); i++)
    {
      Vector lines = (Vector)pages.elementAt(i);
      for (int j = 0; j < lines.size(); j++)
      {
        String line = (String)lines.elementAt(j);
        if (mode == Graphics.HCENTER)
        {
          font.drawString(g,line,areaX + (areaWidth / 2),
              areaY + (j * font.getHeight()),Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
          font.drawString(g,line,areaX,areaY + (j * font.getHeight()),
              Graphics.TOP | Graphics.LEFT);
        }
      }
    }
    return pages;
  }

  /**
   * Common frame for the menu, help, options, dialog and end screens: a 24-pixel green band with a
   * black rule, the logo, and the 155 by 149 panel at 11,37 that their text rectangles sit inside.
   */
  private void drawLogoHeader(Graphics g)
  {
    g.setColor(BaseCanvas.rgb(0,110,36));
    g.fillRect(0,0,176,24);

    g.setColor(0);
    g.drawLine(0,24,176,24);

    g.drawImage(logoImage,22,2,Graphics.TOP | Graphics.LEFT);

    BaseCanvas.drawPanel(g,BaseCanvas.rgb(0,110,36),
        BaseCanvas.rgb(0,51,0),BaseCanvas.rgb(0xB9,0xFF,0xC8),new Rect(11,37,155,149));
  }

  /**
   * Paints a highlighted row and the labels, one row apart; yOffset is applied to x, as a left
   * indent.
   */
  private void drawMenu(Graphics g,String[] labels,Rect area,
      int selectedIndex,TextFont Font,int yOffset)
  {
    Rect drawArea = new Rect(area);
    Rect selectedArea = null;
    // Rows are one font height tall when all labels fit; otherwise the height is shared out
    // evenly. For example, 4 labels in 65 pixels with a 17-pixel font need 68 > 65, so the rows
    // are 65/4 = 16.
    if (labels.length * Font.getHeight() <= area.height)
    {
      selectedArea = new Rect(area.x,area.y
          + ((this.selectedIndex) * font.getHeight())
          ,area.width,Font.getHeight());
    }
    else
    {
      int height = area.height / labels.length;
      selectedArea = new Rect(area.x,area.y + (this.selectedIndex * height),area.width,height);
    }
    g.setColor(0);
    g.fillRect(selectedArea.x,selectedArea.y,selectedArea.width,selectedArea.height);
    g.setColor(BaseCanvas.rgb(255,240,6));

    g.drawRect(selectedArea.x,selectedArea.y,selectedArea.width,selectedArea.height);
    // The text starts half the difference between row height and font height below the row top,
    // which centres it vertically in each row.
    drawArea.y+=selectedArea.height/2 -Font.getHeight()/2;
    for (int i = 0; i < labels.length; i++)
    {
      if (labels[i]!=null)
      {
        Font.drawString(g,labels[i],drawArea.x+yOffset,drawArea.y,
            Graphics.TOP | Graphics.LEFT);
      }
      drawArea.y+=selectedArea.height;
    }
  }
}
