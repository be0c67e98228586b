/*
 * Runs a lemonade-stand game's menus on a 128x128 full-screen canvas: title menu, help and about
 * pages, save slots, the day menu with its supplies, recipe, price and upgrade editors, results
 * and stats, dialogs, and end screens. Key events from the system thread are only queued; a worker
 * thread started by showNotify takes them one at a time and passes them to handleKeyDown and
 * handleKeyUp. It then repaints just the area gathered by markDirty. The byte field screen selects
 * both the key branch and the paint branch, and setScreen is the only method that changes it,
 * resetting cursor, labels, option count and per-screen data on the way. The recipe and price
 * editors work on local copies that reach the GameState only when confirmed.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft keys arrive as the key codes -6 (left) and -7 (right) and go through the same queue as
 * other keys. Their labels and pressed look are drawn at the end of paint through
 * GameScreens.drawButtons.
 */
public final class LemonadeStandCanvas extends FullCanvas implements Runnable {

    /**
     * Supplies images and string tables, the shared drawing helpers, the status and bottom bars,
     * the icon sheet, switchScreen, and the MIDlet used to exit.
     */
    private GameScreens controller;
    /**
     * Game data read while drawing and changed by confirmed actions: stock and pending order,
     * recipe, price, advertising, cash, location, upgrades, mode and save slots.
     */
    private GameState model;
    /**
     * Each arrow sheet is cut into four equal tiles, and the weather and upgrade sheets into six
     * each. Only itemIcons comes from the constructor; the rest are loaded by showNotify or
     * setScreen and set to null while hidden.
     */
    private TileSheet hArrow, vArrow, weatherSprite, itemIcons, upgradeSprite;
    private BitmapFont font;
    
    /**
     * Time at which the splash was entered; run holds the splash until 2000 ms after it.
     */
    private long splashStart;
    private Image splashImage, logoImage;

    private Thread thread;
    /**
     * itemIndex selects a page of wrappedLines on the help and about screens. pageIndex selects
     * the help topic in titles and texts, from 0 to 9.
     */
    private int itemIndex, pageIndex;
    /**
     * Stays -1 until the first setScreen; showNotify uses -1 to tell a fresh canvas from one that
     * already has a screen.
     */
    private byte screen = -1;
    /**
     * cursor is the highlighted row, wrapped within optionCount by moveCursor. Text screens set
     * optionCount to -1 and never move the cursor. The supplies screen also uses cursor -1 for its
     * tab row.
     */
    private int cursor, optionCount;
    /**
     * title is the heading of the help topic, the about page or the upgrade being viewed; message
     * is the text of the dialog screen.
     */
    private String title, message;
    /**
     * Kind of dialog on screen 17, which also serves as the screen that No returns to. It is 4 for
     * the save-slot prompt and 10 for move or upgrade confirmations. Type 14 is an information box
     * that has only Ok.
     */
    private byte dialogType;

    /**
     * Arrow press state used as tile offsets in paint: index 0 left, 1 right, 2 down, 3 up. Each
     * entry is 1 from key down until the matching release clears it.
     */
    private byte[] pressedFlags = new byte[4];
    /**
     * Soft key press state. Both are set on key down and cleared at the start of every release,
     * then passed to drawButtons.
     */
    public boolean rightPressed, leftPressed;
    /**
     * True while LEFT or RIGHT is down on the recipe or price screen. drawNumberBox then shifts
     * the selected box's minus or plus mark by one pixel. The release handler clears both.
     */
    private boolean rightHeld = false;
    private boolean leftHeld = false;

    /**
     * Tab count and selected tab: four stock columns on supplies, Location and Equipment on
     * upgrades, Results and Stats on results, and a single Stats tab on stats.
     */
    private int columnCount;
    private int column = 0;
    /**
     * Working copy of model.recipe while the recipe screen is open, written back only on Ok. Index
     * 0 is edited as lemons, 1 as ice and 2 as sugar, in both the key handler and paint.
     */
    private byte[] recipeValues = new byte[3];
    /**
     * Edited price and advertising budget on the price screen. They stay within 0..500 in steps of
     * 10 and 0..2000 in steps of 100, and reach the model only on Ok.
     */
    private int priceValue, adValue;
    /**
     * Upgrade shown on the Equipment tab, 0 to 5, and city shown on the Location tab, 0 to 4.
     */
    private int upgradeIndex = 0;
    private int locationIndex = 0;
    /**
     * Result of wrapText: a Vector of pages, each a Vector of line Strings.
     */
    private Vector wrappedLines;
    /**
     * Slot named by the delete prompt: false for the first save slot, true for the second.
     */
    boolean deleteSlotOne;
    /**
     * When true, showNotify opens the splash instead of a screen derived from model.state, and
     * clears the flag.
     */
    private boolean firstRun = true;

    /**
     * String tables for the help and upgrade screens, loaded by setScreen and set to null on every
     * screen change.
     */
    private String[] titles, texts;

    // Pending key codes and their kind (0 = pressed, 1 = released), handled on the canvas thread
    private Vector keyQueue = new Vector(5), keyTypes = new Vector(5);
    /**
     * Set only when the day starts, which ends the loop in run. showNotify clears it before it
     * starts a new thread.
     */
    private boolean finished = false;
    /**
     * While false, key events are dropped and the wait in run stops holding. It is cleared by
     * hideNotify and when the day starts.
     */
    private boolean visible = false;

    /**
     * Only keeps references. Images and the worker thread come from showNotify once the canvas is
     * shown.
     */
    public LemonadeStandCanvas(GameScreens controller, GameState model, boolean firstRun, 
                               BitmapFont font, TileSheet itemIcons) {
        this.controller = controller;
        this.model = model;
        this.firstRun = firstRun;
        this.font = font;
        this.itemIcons = itemIcons;
    }    
    /**
     * Reloads the arrow sheets and the shown screen's images on every show because hideNotify
     * drops them. The screen to open is picked from model.state, or the splash on first run.
     */
    public void showNotify() {
        // Both arrow sheets are loaded on every show, because hideNotify left them null. Each
        // image holds four equal tiles side by side.
        Image img = GameScreens.loadImage("HArrow.png");
        Image img2 = GameScreens.loadImage("VArrow.png");
        this.hArrow = new TileSheet(img,img.getWidth()/4,img.getHeight());
        this.vArrow = new TileSheet(img2,img2.getWidth()/4,img2.getHeight());
        // Loaded here only when missing. setScreen also clears the weather sheet and reloads it on
        // entering the day menu.
        if(this.weatherSprite == null){
            img = GameScreens.loadImage("WIcone.png");
            this.weatherSprite = new TileSheet(img,img.getWidth()/6,img.getHeight());
        }
        this.logoImage = GameScreens.loadImage("Logo.png");
        // hideNotify also dropped these, and setScreen loads them only on entering their screen.
        if (screen == 10) {
            img = GameScreens.loadImage("Upgrades.png");
            this.upgradeSprite = new TileSheet(img, img.getWidth() / 6, img.getHeight());
        } else if (screen == 18) {
            this.splashImage = GameScreens.loadImage("Citron.png");
        }
            
        // On the first show the splash comes first. Otherwise model.state picks the screen: 2
        // opens bankruptcy and 3 opens challenge finished. State 1 opens the results screen only
        // for a canvas with no screen yet; an existing screen is left as it was.
        if(firstRun){
            firstRun = false;
            setScreen((byte) 18);
        }else{
            // The row resets even when the current screen is kept, since setScreen returns early
            // for the screen already shown.
            cursor = 0;
            switch (model.state) {
                case 1:
                    if(screen == -1)
                        setScreen((byte) 13);
                    break;
                case 2:
                    setScreen((byte) 20);
                    break;
                case 3:
                    setScreen((byte) 19);
                    break;
            }
        }
        // Must be true before run's loop, or the loop would neither draw nor handle keys.
        visible = true;
        // A canvas hidden while visible still has its worker thread, so that thread is reused.
        // After the first show, or once the day started and cleared visible, a new thread is
        // started.
        if (wasHidden) {
            wasHidden = false;
        } else {
            finished = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * wasHidden is set only when the canvas was visible. After the day starts, visible is already
     * false, so the next showNotify starts a new thread. The images dropped here are reloaded by
     * showNotify.
     */
    public void hideNotify() {
        if(visible){
            wasHidden = true;
            visible = false;
        }
        hArrow = null;
        vArrow = null;
        weatherSprite = null;
        upgradeSprite = null;
        logoImage = null;
        splashImage = null;
    }
    
    /**
     * First holds the splash for two seconds. Then it repeats: repaint the dirty area, wait on
     * this object until a key is queued, take the oldest event, and dispatch it by kind. The loop
     * ends only when starting the day sets finished.
     */
    public void run() {
        if (screen == 18) {
            // Busy-waits with yield; splashStart was already set by setScreen(18) before
            // showNotify started this thread.
            while (System.currentTimeMillis() - splashStart < 2000) {
                Thread.yield();
            }
            setScreen((byte) 0);
            // Paints the whole title menu and blocks until paint has run.
            repaint(0, 0, 128, 128);
            serviceRepaints();
        }
                    
        while (!finished) {
            if (visible) {
                if (dirty) {
                    // Width and height grow by one because drawRect outlines reach one pixel past
                    // a rectangle's width and height. serviceRepaints blocks until paint has drawn
                    // the area, and only then is dirty cleared.
                    repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width + 1, dirtyRect.height + 1);
                    serviceRepaints();
                    dirty = false;
                }
                if (keyQueue.size() == 0) {
                    try {
                        synchronized (this) {
                            // Waits on this object, the monitor that keyPressed and keyReleased
                            // hold when they call notify. The condition is checked again after
                            // each wake-up, and the wait also ends when finished is set or the
                            // canvas is hidden.
                            while (keyQueue.size() == 0 && !finished && visible) {
                                wait();
                            }
                        }
                    } catch (InterruptedException ie) {
    
                    }
                }
                if (keyQueue.size() > 0) {
                    int key,type;
                    // The two Vectors grow together under the keyQueue lock, so their first
                    // elements always describe the same event.
                    synchronized (keyQueue) {
                        key = ((Integer) keyQueue.firstElement()).intValue();
                        type = ((Integer) keyTypes.firstElement()).intValue();
                        keyQueue.removeElement(keyQueue.firstElement());
                        keyTypes.removeElement(keyTypes.firstElement());
                    }
                    if (type == 0) {
                        handleKeyDown(key);
                    } else if (type == 1) {
                        handleKeyUp(key);
                    }
                }
            }
        }
    }

    /**
     * Pending repaint area, valid only while dirty is true.
     */
    private Rect dirtyRect = new Rect();
    private boolean dirty = false;
    /**
     * Set when the canvas is hidden while visible; it tells showNotify that the worker thread is
     * still running.
     */
    private boolean wasHidden = false;

    /**
     * The first mark after a repaint replaces dirtyRect. Later marks are merged into it with
     * Rect.union until run repaints and clears dirty.
     */
    private void markDirty(int x, int y, int w, int h) {
        if (dirty) {
            dirtyRect.union(x, y, w, h);
        } else {
            dirty = true;
            dirtyRect = new Rect(x, y, w, h);
        }
    }
        
    /**
     * Runs on the system event thread and only queues the key code, then wakes run. Game logic and
     * drawing therefore stay on the worker thread. Keys that arrive while hidden are ignored.
     */
    protected synchronized void keyPressed(int keyCode) {
        if (!visible) {
            return;
        }
        synchronized (keyQueue) {
            keyTypes.addElement(new Integer(0));
            keyQueue.addElement(new Integer(keyCode));
            notify();
        }
    }

    /**
     * Same as keyPressed, but queues the code with kind 1 so run sends it to handleKeyUp.
     */
    protected synchronized void keyReleased(int keyCode) {
        if (!visible) {
            return;
        }
        synchronized (keyQueue) {
            keyTypes.addElement(new Integer(1));
            keyQueue.addElement(new Integer(keyCode));
            notify();
        }
    }

    /**
     * Presses give visual feedback only: the soft key look, pressed arrow tiles and held flags,
     * each with the area to redraw. The actions themselves happen on release in handleKeyUp. The
     * soft keys return early, so they never reach the per-screen arrow handling.
     */
    private void handleKeyDown(int keyCode) {
        switch (keyCode) {
            case -7: // right soft key
                rightPressed = true;
                // These are the right and left button areas of the bottom bar that drawButtons
                // paints.
                markDirty(94, 116, 35, 13);
                return;
            case -6: // left soft key
                leftPressed = true;
                markDirty(0, 116, 35, 13);
                return;
        }

        switch (screen) {
            case 1:
            case 16:
                // On help and about the pressed arrows are drawn. The about screen draws no side
                // arrows, but their flags are still set and cleared.
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        pressedFlags[3] = 1;
                        markDirty(54, 119, 11, 7);
                        break;
                    case Canvas.LEFT:
                        pressedFlags[0] = 1;
                        markDirty(13, 30, 7, 11);
                        break;
                    case Canvas.RIGHT:
                        pressedFlags[1] = 1;
                        markDirty(110, 30, 7, 11);
                        break;
                    case Canvas.DOWN:
                        pressedFlags[2] = 1;
                        markDirty(65, 119, 11, 7);
                        break;
                }
                break;
            case 8:
            case 9:
                // On the recipe and price editors the held flag moves the selected box's mark, and
                // the whole screen is redrawn.
                switch (getGameAction(keyCode)) {
                    case Canvas.LEFT:
                        leftHeld = true;
                        break;
                    case Canvas.RIGHT:
                        rightHeld = true;
                        break;
                }
                markDirty(0, 0, 128, 128);
                break;
            case 10:
                // The side arrows show as pressed only on the item row (cursor 1). Their position
                // depends on the tab, matching where paint draws them.
                if (cursor == 1) {
                    switch (getGameAction(keyCode)) {
                        case Canvas.LEFT:
                            pressedFlags[0] = 1;
                            if(column == 1)
                                markDirty(106, 98, 7, 11);
                            else
                                markDirty(101, 74, 7, 11);
                            break;
                        case Canvas.RIGHT:
                            pressedFlags[1] = 1;
                            if(column == 1)
                                markDirty(114, 98, 7, 11);
                            else
                                markDirty(109, 74, 7, 11);
                            break;
                    }    
                }
                break;
        }
    }

    /**
     * Carries out actions on release. Each screen branch edits state and picks nextScreen, and a
     * single setScreen call at the end switches screens. A branch that leaves nextScreen unchanged
     * stays on the same screen without any reset.
     */
    private void handleKeyUp(int keyCode) {
        int key = keyCode;
        byte nextScreen = screen;
        // Any release lifts both soft-key buttons, whichever key was pressed.
        leftPressed = false;
        rightPressed = false;
        switch (screen) {
            // Title menu: the left soft key opens the highlighted row, keys 1 to 3 open rows 0 to
            // 2 directly, and the right soft key ends the MIDlet.
            case 0:
                switch (key) {
                    case -7:
                        controller.midlet.notifyDestroyed();
                        break;
                    case -6:
                        switch (cursor) {
                            case 0:
                                nextScreen = 4;
                                break;
                            case 1:
                                nextScreen = 1;
                                break;
                            case 2:
                                nextScreen = 16;
                                break;
                        }
                        break;
                    case Canvas.KEY_NUM1:
                        nextScreen = 4;
                        break;
                    case Canvas.KEY_NUM2:
                        nextScreen = 1;
                        break;
                    case Canvas.KEY_NUM3:
                        nextScreen = 16;
                        break;
                    default:
                        switch (getGameAction(keyCode)) {
                            case Canvas.UP:
                            case Canvas.DOWN:
                                // Only UP and DOWN move the highlight; the marked area is the menu
                                // box.
                                moveCursor(getGameAction(key));
                                markDirty(19, 57, 92, 51);
                                break;
                        }
                        break;
                }
                break;
            // Help and about: Back returns to the title menu, and the arrows scroll or change
            // topics. paint draws arrow tiles from pressedFlags, so each release must reset its
            // flag.
            case 1:
            case 16:
                switch (key) {
                    case -7:
                        nextScreen = 0;
                        break;
                    default:
                        switch (getGameAction(keyCode)) {
                            case Canvas.UP:
                                // itemIndex moves through the pages of the current text and stays
                                // within 0 and wrappedLines.size() - 1.
                                if (itemIndex > 0) {
                                    itemIndex--;
                                    markDirty(10, 27, 111, 83);
                                }
                                pressedFlags[3] = 0;
                                markDirty(54, 119, 10, 6);
                                break;
                            case Canvas.LEFT:
                                // The about screen has a single text, so LEFT and RIGHT page
                                // nothing there; their release still lifts the pressed arrow.
                                pressedFlags[0] = 0;
                                if (screen != 16) {
                                    // A topic change goes back to the first page of the new text,
                                    // wrapped to the 103x55 area where paint draws it.
                                    if (pageIndex > 0) {
                                        itemIndex = 0;
                                        pageIndex--;
                                        title = titles[pageIndex];
                                        wrappedLines = wrapText(font, texts[pageIndex], 103, 55);
                                        markDirty(10, 27, 111, 83);
                                    }
                                    markDirty(13, 30, 7, 11);
                                }
                                break;
                            case Canvas.RIGHT:
                                pressedFlags[1] = 0;
                                if (screen != 16) {
                                    // Topics stop at index 9, so titles and texts must hold at
                                    // least ten entries.
                                    if (pageIndex < 9) {
                                        itemIndex = 0;
                                        pageIndex++;
                                        title = titles[pageIndex];
                                        wrappedLines = wrapText(font, texts[pageIndex], 103, 55);
                                        markDirty(10, 27, 111, 83);
                                    }
                                    markDirty(110, 30, 7, 11);
                                }
                                break;
                            case Canvas.DOWN:
                                if (itemIndex < wrappedLines.size() - 1) {
                                    itemIndex++;
                                    markDirty(10, 27, 111, 83);
                                }
                                pressedFlags[2] = 0;
                                markDirty(65, 119, 11, 7);
                                break;
                        }
                }
                break;
            // Slot screen. Keys 1 and 2, or Select on rows 0 and 1, start a game in slot 0 or 1.
            // Keys 3 and 4, or Select on rows 2 and 3, load slot 0 or 1.
            case 4:
                if (key == -7) {
                    rightPressed = false;
                    nextScreen = 0;
                } else if ((key == Canvas.KEY_NUM1) || (key == -6 && cursor == 0)) {
                    // A saveSlots entry of 1 marks a used slot. A used slot first goes through the
                    // delete dialog, and since dialogType is 4, No comes back to this screen.
                    if(model.saveSlots[0] == 1){
                        message = "Are you sure you want to delete this saved game ?";
                        dialogType = 4;
                        nextScreen = 17;
                        deleteSlotOne = false;
                    }else{
                        // An empty slot starts at once: newGame for slot 0, the slot mark cleared,
                        // saveOrLoad(false, 1), and then the day menu. The dialog's Yes path
                        // repeats these steps.
                        model.newGame((byte)0);
                        model.saveSlots[0] = 0;
                        model.saveOrLoad(false, 1);
                        nextScreen = 6;
                    }
                } else if ((key == Canvas.KEY_NUM2) || (key == -6 && cursor == 1)) {
                    if(model.saveSlots[1] == 1){
                        message = "Are you sure you want to delete this saved game ?";
                        dialogType = 4;
                        nextScreen = 17;
                        deleteSlotOne = true;
                    }else{
                        model.newGame((byte)1);
                        model.saveSlots[1] = 0;
                        model.saveOrLoad(false, 1);
                        nextScreen = 6;
                    }
                } else if ((key == Canvas.KEY_NUM3) || (key == -6 && cursor == 2)) {
                    // Loading an empty slot leaves nextScreen at 4, so nothing happens; paint
                    // disables the left button in the same case. After a load, model.state picks
                    // the screen: 2 for bankruptcy, 3 for challenge finished, anything else for
                    // the day menu.
                    if(model.saveSlots[0] == 0)
                        nextScreen = 4;
                    else{
                        // Slot 0 loads with 2 and slot 1 with 3. These are the same numbers the
                        // day menu's Back passes for mode 0 and for other modes.
                        model.saveOrLoad(true, 2);
                        switch (model.state) {
                            case 2:
                                nextScreen = 20;
                                break;
                            case 3:
                                nextScreen = 19;
                                break;
                            default:
                                nextScreen = 6;
                                break;
                        }
                    }
                } else if ((key == Canvas.KEY_NUM4) || (key == -6 && cursor == 3)) {
                    if(model.saveSlots[1] == 0)
                        nextScreen = 4;
                    else{
                        model.saveOrLoad(true, 3);
                        switch (model.state) {
                            case 2:
                                nextScreen = 20;
                                break;
                            case 3:
                                nextScreen = 19;
                                break;
                            default:
                                nextScreen = 6;
                                break;
                        }
                    }
                }else{
                    // Any other key only moves the highlight; both the menu and the left button
                    // are marked, because paint's canLeft depends on the row.
                    switch(getGameAction(keyCode)){
                        case Canvas.UP:
                        case Canvas.DOWN:
                            moveCursor(getGameAction(key));
                            markDirty(19,57,92,58);
                            markDirty(0, 116, 35, 13);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Day menu. Back calls saveOrLoad for the current mode and returns to the title. Keys
            // 1 to 5, or Select on rows 0 to 4, open the supplies, recipe, price, upgrades and
            // stats screens.
            case 6:
                switch (key) {
                    case -7:
                        // Mode 0 passes 2 and any other mode passes 3, the same numbers the slot
                        // screen loads with.
                        if (model.mode == 0) model.saveOrLoad(false, 2);
                        else model.saveOrLoad(false, 3);
                        nextScreen = 0;
                        break;
                    case -6:
                        switch (cursor) {
                            case 0:
                                nextScreen = 7;
                                break;
                            case 1:
                                nextScreen = 8;
                                break;
                            case 2:
                                nextScreen = 9;
                                break;
                            case 3:
                                nextScreen = 10;
                                break;
                            case 4:
                                nextScreen = 11;
                                break;
                            case 5:
                                boolean haveSupplies = true;
                                // Starting needs stock at least equal to the recipe amount for
                                // each of the first three items, and at least one unit of stock
                                // item 3.
                                for (int i = 0; i < 3; i++) {
                                    haveSupplies = haveSupplies && (model.getStock(i) >= model.recipe[i]);
                                }
                                haveSupplies = haveSupplies && (model.getStock(3) >= 1);
                                // advertising is set from adValue on the price screen, and
                                // location.rent is the rent a day. Each must be affordable alone
                                // and both together. Example: cash 300, ad 200, rent 150 passes
                                // the first two checks but fails the last.
                                boolean haveMoneyADS = (model.cash >= model.advertising);
                                boolean haveMoneyMove = (model.cash >= model.location.rent);
                                boolean haveMoneyBoth = (model.cash >= model.advertising + model.location.rent);
                                if (haveSupplies && haveMoneyADS && haveMoneyMove && haveMoneyBoth) {
                                    nextScreen = 12;
                                    break;
                                }
                                // Any failed check opens information dialog 14, whose Ok returns
                                // to this menu. The message names the first check that failed, in
                                // the order supplies, advertising, rent, both.
                                nextScreen = 17;
                                rightLabel = null;
                                leftLabel = "Ok";
                                dialogType = 14;
                                if (!haveSupplies) {
                                    message = "You don't have enough supplies to start the day. Change your recipe or buy more supplies.";
                                    break;
                                } else if (!haveMoneyADS) {
                                    message = "You don't have enough money to pay  for your advertisement. Lower your advertising budget.";
                                    break;
                                } else if (!haveMoneyMove) {
                                    message = "You don't have enough money to pay your rent. Move to a less expensive location or go back to the Suburbs.";
                                    break;
                                } else if (!haveMoneyBoth) {
                                    message = "You don't have enough money to pay for both your advertisement and your rent.";
                                    break;
                                }
                                break;
                        }
                        break;
                    case Canvas.KEY_NUM1:
                        nextScreen = 7;
                        break;
                    case Canvas.KEY_NUM2:
                        nextScreen = 8;
                        break;
                    case Canvas.KEY_NUM3:
                        nextScreen = 9;
                        break;
                    case Canvas.KEY_NUM4:
                        nextScreen = 10;
                        break;
                    case Canvas.KEY_NUM5:
                        nextScreen = 11;
                        break;
                    case Canvas.KEY_NUM6:
                        // Key 6 selects the Start row and queues a left soft key release, so the
                        // start checks above run on the next pass of run. The return skips the
                        // screen switch.
                        cursor = 5;
                        keyReleased(-6);
                        return;
                    default:
                        switch (getGameAction(keyCode)) {
                            case Canvas.UP:
                            case Canvas.DOWN:
                                moveCursor(getGameAction(key));
                                markDirty(1, 33, 59, 81);
                                break;
                        }
                        break;
                }
                break;
            // Supplies screen. Cancel drops the pending order through cancelOrder. Buy commits the
            // order and returns to the day menu.
            case 7:
                switch (key) {
                    case -7:
                        model.cancelOrder();
                        nextScreen = 6;
                        break;
                    case -6:
                        // Buying needs packs on order; otherwise the screen stays. paint
                        // disables the left button in the same case.
                        if (model.getOrderTotal() > 0) {
                            nextScreen = 6;
                            model.buyStock();
                        }
                        break;
                    default:
                        // With a row selected, LEFT and RIGHT change the order for the current
                        // column and that row through the model. The model decides whether the
                        // change is allowed.
                        switch (getGameAction(keyCode)) {
                            case Canvas.LEFT:
                                markDirty(0, 116, 35, 13);
                                // cursor -1 means the column tabs are selected. LEFT and RIGHT
                                // then switch among the columnCount (4) stock columns.
                                if (cursor == -1) {
                                    if (column > 0) {
                                        column--;
                                        markCursorDirty();
                                    }
                                } else {
                                    model.decreaseOrder(column, cursor);
                                }
                                markDirty(2, 46, 124, 67);
                                break;
                            case Canvas.RIGHT:
                                markDirty(0, 116, 35, 13);
                                if (cursor == -1) {
                                    if (column < columnCount - 1) {
                                        column++;
                                        markCursorDirty();
                                    }
                                } else {
                                    model.increaseOrder(column, cursor);
                                }
                                markDirty(2, 46, 124, 67);
                                break;
                            // UP and DOWN cycle through the tab row (-1) and rows 0 to 2. UP from
                            // row 0 reaches the tabs and UP from the tabs reaches row 2; DOWN goes
                            // the other way. moveCursor is used only between rows, so its
                            // wraparound never skips the tabs.
                            case Canvas.UP:
                                if (cursor == -1) {
                                    cursor = 2;
                                    markDirty(61, 91, 63, 20);
                                    markCursorDirty();
                                } else if (cursor > 0) {
                                    moveCursor(getGameAction(keyCode));
                                    markDirty(2, 46, 123, 66);
                                } else {
                                    cursor = -1;
                                    markDirty(62, 50, 63, 20);
                                    markCursorDirty();
                                }
                                break;
                            case Canvas.DOWN:
                                if (cursor == -1) {
                                    cursor = 0;
                                    markDirty(61, 49, 63, 20);
                                    markCursorDirty();
                                } else if (cursor < 2) {
                                    moveCursor(getGameAction(keyCode));
                                    markDirty(2, 46, 123, 66);
                                } else {
                                    cursor = -1;
                                    markDirty(61, 91, 63, 20);
                                    markCursorDirty();
                                }
                                break;
                        }
                }
                break;
            // The recipe and price editors share Cancel, which leaves the model untouched, and Ok,
            // which copies the working values into it.
            case 8:
            case 9:
                switch (key) {
                    case -7:
                        markDirty(94, 116, 35, 13);
                        nextScreen = 6;
                        break;
                    case -6:
                        if (screen == 8) {
                            // Copies all three working bytes into model.recipe; setScreen filled
                            // them from model.recipe on entry.
                            System.arraycopy(recipeValues, 0, model.recipe, 0, recipeValues.length);
                        } else {
                            model.cupPrice = priceValue;
                            // model.advertising is a short; adValue is at most 2000, so the cast
                            // keeps it.
                            model.advertising = (short) adValue;
                        }
                        markDirty(0, 116, 35, 13);
                        nextScreen = 6;
                        break;
                    default:
                        switch (getGameAction(keyCode)) {
                            case Canvas.UP:
                            case Canvas.DOWN:
                                moveCursor(getGameAction(keyCode));
                                if (screen == 8) {
                                    markDirty(32,26,94,42);
                                    markDirty(32,81,94,23);
                                }else{
                                    markDirty(5,30,118,36);
                                    markDirty(5,81,118,27);
                                }
                                break;
                            case Canvas.LEFT:
                            case Canvas.RIGHT:
                                if (screen == 8) {
                                    // Each press moves the value by one and clamps it: lemons
                                    // 0..20, sugar 0..10, ice 0..7. These are the bounds paint
                                    // gives drawNumberBox, so the plus mark disappears at the top.
                                    // Example: ice at 7 plus RIGHT gives 8, clamped back to 7.
                                    int delta = (getGameAction(keyCode) == Canvas.LEFT) ? -1 : 1;
                                    switch (cursor) {
                                        case 0:
                                            int lemons = recipeValues[0] + delta;
                                            if (lemons < 0) {
                                                lemons = 0;
                                            } else if (lemons > 20) {
                                                lemons = 20;
                                            }
                                            recipeValues[0] = (byte) lemons;
                                            break;
                                        case 1:
                                            int sugar = recipeValues[2] + delta;
                                            if (sugar < 0) {
                                                sugar = 0;
                                            } else if (sugar > 10) {
                                                sugar = 10;
                                            }
                                            recipeValues[2] = (byte) sugar;
                                            break;
                                        case 2:
                                            int ice = recipeValues[1] + delta;
                                            if (ice < 0) {
                                                ice = 0;
                                            } else if (ice > 7) {
                                                ice = 7;
                                            }
                                            recipeValues[1] = (byte) ice;
                                            break;
                                    }
                                } else {
                                    // Price moves by 10 and advertising by 100 per press, clamped
                                    // to 0..500 and 0..2000. Example: price 495 plus RIGHT gives
                                    // 505, clamped to 500. Advertising at 0 plus LEFT gives -100,
                                    // clamped to 0.
                                    if(cursor == 0){
                                        int delta = (getGameAction(keyCode) == Canvas.LEFT?-10:10);
                                        priceValue += delta;
                                        if (priceValue < 0) {
                                            priceValue = 0;
                                        } else if (priceValue > 500) {
                                            priceValue = 500;
                                        }
                                        markDirty(14, 30, 106, 10);
                                    }else if(cursor == 1){
                                        int delta = (getGameAction(keyCode) == Canvas.LEFT?-100:100);
                                        adValue += delta;
                                        if (adValue < 0) {
                                            adValue = 0;
                                        } else if (adValue > 2000) {
                                            adValue = 2000;
                                        }    
                                    }
                                }
                                // The release ends the held state set on key down, so the boxes
                                // are redrawn with their marks back in place.
                                leftHeld = false;
                                rightHeld = false;
                                if (screen == 8) {
                                    markDirty(49, 28, 74, 90);
                                } else {
                                    markDirty(13,44,103,19);
                                    markDirty(13,85,103,19);
                                }
                                break;
                        }
                        break;
                }
                break;
            // Upgrades, stats and results share tab handling: cursor 0 is the tab row, where LEFT
            // and RIGHT switch tabs. On the upgrades screen, cursor 1 is the item row, where they
            // step through cities or upgrades.
            case 10:
            case 11:
            case 13:
                if (screen == 10)
                    markDirty(0, 116, 35, 13);
                switch (key) {
                    case -7:
                        if (screen == 10) {
                            nextScreen = 6;
                        }
                        break;
                    case -6:
                        markDirty(0, 116, 35, 13);
                        nextScreen = 6;
                        // Rent on the Location tab asks for confirmation only when model.canMove
                        // allows it; otherwise nextScreen goes back to 10 and nothing changes. The
                        // dialog uses type 10, so No returns here and Yes calls setLocation.
                        if ((screen == 10) && (column == 0)) {
                            LevelConfig newLevel = new LevelConfig(locationIndex);
                            if (model.canMove(newLevel)) {
                                nextScreen = 17;
                                dialogType = 10;
                                message = "Are you sure you want to move to the " + GameData.cityNames[locationIndex] + " for "
                                        + GameScreens.formatPrice(new LevelConfig(locationIndex).rent) + " per day?";
                            } else {
                                nextScreen = 10;
                            }
                        } else if ((screen == 10) && (column == 1)) {
                            // Buy on the Equipment tab follows the same path, using canBuyUpgrade
                            // and the price from upgradeCosts, and names the upgrade by its
                            // current title.
                            if (model.canBuyUpgrade(upgradeIndex)) {
                                nextScreen = 17;
                                dialogType = 10;
                                message = "Are you sure you want to buy the " + title + " for " + GameScreens.formatPrice(GameState.upgradeCosts[upgradeIndex]) + "?";
                            } else {
                                nextScreen = 10;
                            }
                        }
                        break;
                    default:
                        boolean scroll = false;
                        switch( getGameAction(keyCode) ){
                            case Canvas.UP:
                            case Canvas.DOWN:
                                if(screen == 10) {
                                    moveCursor(getGameAction(keyCode));
                                    markDirty(0, 0, 128, 128);
                                }
                                break;
                            case Canvas.LEFT:
                                // The stats screen has a single tab, so LEFT changes nothing
                                // there. On results, LEFT goes from Stats back to Results. On
                                // upgrades, LEFT on the tab row always restores the Rent label.
                                if ((cursor == 0) && (screen != 11)) {
                                    if (screen == 10) {
                                        leftLabel = "Rent";
                                        scroll = true;
                                    }
                                    if (column > 0) {
                                        column--;
                                        scroll = true;
                                    }
                                } else if ((screen == 10) && (column == 0)) {
                                    // On the item row, the release lifts the pressed arrow and
                                    // moves one step down. An upgrade change also reloads the
                                    // title and its wrapped text at 117x30, the size paint draws.
                                    pressedFlags[0] = 0;
                                    if (locationIndex > 0) {
                                        scroll = true;
                                        locationIndex--;
                                    }
                                } else if ((screen == 10) && (column == 1)) {
                                    pressedFlags[0] = 0;
                                    if (upgradeIndex > 0) {
                                        scroll = true;
                                        upgradeIndex--;
                                        title = titles[upgradeIndex];
                                        wrappedLines = wrapText(font, texts[upgradeIndex], 117, 30);
                                    }
                                }
                                markDirty(2, 37, 125, 77);
                                if (scroll) {
                                    markDirty(0, 0, 128, 128);
                                }
                                break;
                            case Canvas.RIGHT:
                                // RIGHT mirrors LEFT, with cities capped at 4 and upgrades at 5.
                                // On the upgrades tab row the label becomes Buy. Stats has
                                // columnCount 1, so its column never moves.
                                if (cursor == 0) {
                                    if (column < columnCount - 1) {
                                        column++;
                                    }
                                    if (screen == 10)
                                        leftLabel = "Buy";
                                } else if ((screen == 10) && (column == 0)) {
                                    pressedFlags[1] = 0;
                                    if (locationIndex < 4) {
                                        locationIndex++;
                                    }
                                } else if ((screen == 10) && (column == 1)) {
                                    pressedFlags[1] = 0;
                                    if (upgradeIndex < 5) {
                                        upgradeIndex++;
                                        title = titles[upgradeIndex];
                                        wrappedLines = wrapText(font, texts[upgradeIndex], 117, 30);
                                    }
                                }
                                markDirty(0, 0, 128, 128);
                                break;
                        }
                    break;
                }
                break;
            // Dialog. The right soft key (No) returns to the screen held in dialogType; this does
            // not apply to the Ok-only type 14. The left soft key always leads to the day menu,
            // after applying the confirmed action for types 4 and 10.
            case 17:
                if ((key == -7) && (dialogType != 14)) {
                    nextScreen = dialogType;
                } else if (key == -6) {
                    nextScreen = 6;
                    switch (dialogType) {
                        case 4:
                            if(deleteSlotOne)
                                model.newGame((byte)1);
                            else
                                model.newGame((byte)0);
                            // As on the direct path: the deleted game's slot is empty until saved.
                            model.saveSlots[deleteSlotOne ? 1 : 0] = 0;
                            model.saveOrLoad(false, 1);
                            break;
                        case 10:
                            // column still holds the tab the dialog was opened from, because
                            // setScreen(17) does not reset it.
                            if (column == 0) {
                                model.setLocation((byte) locationIndex);
                            } else if (column == 1) {
                                model.buyUpgrade(upgradeIndex);
                            }
                            break;
                    }
                }
                break;
            // End screens: only Ok acts, returning to the title menu.
            case 19:
            case 20:
                if (key == -6) {
                    nextScreen = 0;
                }
                break;
        }
        // Switching only on a real change keeps cursor and tab state on screens that stay put.
        if (nextScreen != screen) {
            setScreen(nextScreen);
        }
    }

    /**
     * Redraws the strip of four supplies tab icons, where the highlight moves.
     */
    private void markCursorDirty() {
        markDirty(54, 31, 70, 16);
    }

    /**
     * Moves cursor one row, wrapping around. DOWN uses the remainder: with optionCount 3, row 2
     * goes to 0. UP passes cursor - 1 and optionCount to GameScreens.wrapIndex.
     */
    private void moveCursor(int action) {
        if (action == Canvas.UP) {
            cursor = GameScreens.wrapIndex(cursor - 1, optionCount);
        } else if (action == Canvas.DOWN) {
            cursor = (cursor + 1) % optionCount;
        }
    }
    
    /**
     * Ignores a switch to the current screen. Otherwise it drops per-screen strings and images,
     * sets cursor to 0, and sets up labels, option count and working copies for the new screen. It
     * records the screen last and marks the whole display for redraw.
     */
    private void setScreen(byte newScreen) {
        if (screen == newScreen) return;
        // Each screen must reload what it draws after this: the day menu reloads the weather sheet
        // and the upgrades screen its own sheet.
        titles = null;
        texts = null;
        upgradeSprite = null;
        weatherSprite = null;
        splashImage = null;
                
        cursor = 0;
        switch (newScreen) {
            case 0: // title menu
                optionCount = 3;
                rightLabel = "Exit";
                leftLabel = "Select";
                break;
            case 1: // help
                // Help topics: titles come from the HT table and texts from H, both read through
                // controller.loadStrings. The first topic is shown from its first page.
                titles = controller.loadStrings("HT");
                texts = controller.loadStrings("H");
                optionCount = -1;
                rightLabel = "Back";
                leftLabel = null;
                itemIndex = 0;
                pageIndex = 0;
                title = titles[0];
                wrappedLines = wrapText(font, texts[0], 103, 55);
                break;
            case 4: // new / load game
                optionCount = 4;
                rightLabel = "Back";
                leftLabel = "Select";
                break;
            case 6: // day menu
                if (this.weatherSprite == null) {
                    Image img = GameScreens.loadImage("WIcone.png");
                    this.weatherSprite = new TileSheet(img, img.getWidth() / 6, img.getHeight());
                }
                optionCount = 6;
                rightLabel = "Back";
                leftLabel = "Select";
                break;
            case 7: // supplies
                // Supplies open on the first column with the tab row selected, replacing the
                // general reset of cursor to 0.
                column = 0;
                columnCount = 4;
                optionCount = 3;
                cursor = -1;
                rightLabel = "Cancel";
                leftLabel = "Buy";
                break;
            case 8: // recipe
                optionCount = 3;
                cursor = 0;
                // Recipe edits start from a copy of model.recipe so that Cancel leaves the model
                // as it was.
                System.arraycopy(model.recipe, 0, recipeValues, 0, model.recipe.length);
                rightLabel = "Cancel";
                leftLabel = "Ok";
                break;
            case 9: // price and advertising
                optionCount = 2;
                cursor = 0;
                // Price edits start from cupPrice, and advertising edits start from model.advertising.
                priceValue = model.cupPrice;
                adValue = model.advertising;
                rightLabel = "Cancel";
                leftLabel = "Ok";
                break;
            case 10: // location and equipment
                // The UT and U tables hold upgrade titles and texts indexed by upgradeIndex. The
                // screen opens on the Location tab with the Rent label and the first upgrade
                // prepared.
                titles = controller.loadStrings("UT");
                texts = controller.loadStrings("U");
                Image img = GameScreens.loadImage("Upgrades.png");
                upgradeSprite = new TileSheet(img, img.getWidth() / 6, img.getHeight());
                column = 0;
                columnCount = 2;
                optionCount = 2;
                cursor = 0;
                upgradeIndex = 0;
                itemIndex = 0;
                title = titles[upgradeIndex];
                wrappedLines = wrapText(font, texts[upgradeIndex], 117, 30);
                leftLabel = "Rent";
                rightLabel = "Cancel";
                break;
            case 11: // stats
                // Stats has one tab, preset to column 1, which paint draws as Stats.
                column = 1;
                columnCount = 1;
                rightLabel = null;
                leftLabel = "Ok";
                break;
            case 12: // start the day
                // Starting the day ends the worker loop and hands control to the controller.
                // screen is not updated. Clearing visible here makes the next hideNotify leave
                // wasHidden false, so the next showNotify starts a new thread.
                finished = true;
                visible = false;
                controller.switchScreen(1);
                return;
            case 13: // day results
                // Results open on the Results tab; RIGHT reaches the Stats tab.
                column = 0;
                columnCount = 2;
                rightLabel = null;
                leftLabel = "Ok";
                break;
            case 16: // about
                // The about text is wrapped once into 103x55 pages, which UP and DOWN move
                // through.
                optionCount = -1;
                rightLabel = "Back";
                leftLabel = null;
                title = "About";
                itemIndex = 0;
                wrappedLines = wrapText(font, "(c) 2003.  Example Games Inc." +
                        " All Rights Reserved.  Version 1.0.1\n" +
                        "Port from the original Pocket PC version\n" +
                        "Game designer :\n" +
                        "Jordan Blake\n" +
                        "Casey Morgan\n" +
                        "Riley Quinn \n\n" +
                        "Graphic designer :\n" +
                        "Taylor Reed\n\n" +
                        "Art Director :\n" +
                        "Avery Stone\n\n" +
                        "QA :\n" +
                        "Parker Lane\n" +
                        "Rowan Ellis\n\n" +
                        "Programmers:\n" +
                        "Emery Cole\n" +
                        "Finley Ward\n" +
                        "Harper Nash \n" +
                        "Reese Dalton\n" +
                        "Logan Pierce\n\n" +
                        "Deployment Group:\n" +
                        "Skyler Brook\n" +
                        "Jamie Lowe\n" +
                        "Sage Archer\n\n" +
                        "Producer : \n" +
                        "Dana Hollis", 103, 55);
                break;
            case 17: // dialog
                // dialogType must be set before this switch, since it decides between Yes/No and a
                // lone Ok.
                if (dialogType != 14) {
                    rightLabel = "No";
                    leftLabel = "Yes";
                    break;
                }
                rightLabel = null;
                leftLabel = "Ok";
                break;
            case 18: // splash screen
                // Loads the splash picture and stamps the time that run waits on.
                splashImage = GameScreens.loadImage("Citron.png");
                splashStart = System.currentTimeMillis();
                break;
            case 19: // challenge finished
            case 20: // bankruptcy
                rightLabel = null;
                leftLabel = "Ok";
                break;
            default:
                break;
        }
        // The screen id is recorded only after setup, and then the whole display is marked.
        screen = newScreen;
        markDirty(0, 0, 128, 128);
    }
    
    /**
     * Clears to the background green, draws the current screen, then draws the soft key bar on
     * every screen except the splash. The left button is shown disabled in exactly the cases where
     * handleKeyUp ignores it.
     */
    public void paint(Graphics g) {
        // The whole 128x128 area is filled on each paint; a partial repaint's clip limits which
        // pixels actually change.
        g.setColor(rgb(0, 153, 51));
        g.fillRect(0, 0, 128, 128);
        switch (screen) {
            case 0:
            case 4: {
                drawHeader(g);
                String tip;
                if (screen == 0) {
                    tip = "Select an option";
                } else {
                    tip = "Start a new game or Load a previous one.";
                }
                // Screens 0 and 4 share one boxed layout: a tip above a separator at y 52, then
                // the menu. The slot screen indents its longer labels less.
                drawWrappedText(g, tip, 11, 28, 107, 26, Graphics.HCENTER);
                Rect folder = new Rect(10, 27, 110, 82);
                g.drawLine(folder.x + 3, 52, folder.x + 3 + folder.width - 7, 52);
                String[] menuItems = null;
                int labelX = 26;
                if (screen == 0) {
                    menuItems = new String[3];
                    menuItems[0] = "1 Play!";
                    menuItems[1] = "2 Help";
                    menuItems[2] = "3 About";
                } else if (screen == 4) {
                    labelX = 9;
                    menuItems = new String[4];
                    menuItems[0] = "1 New Career";
                    menuItems[1] = "2 New Challenge";
                    menuItems[2] = "3 Load Career";
                    menuItems[3] = "4 Load Challenge";
                }
                drawMenu(g, menuItems, new Rect(19, 57, 91, 50), cursor, font, labelX);
            }
            break;
            
            case 1:
            case 16: {
                drawHeader(g);
                String tip;
                tip = title;
                // Only the first page of the wrapped title is used. A title of two or more lines
                // moves the separator from y 43 to 52.
                Vector lines = (Vector) (drawWrappedText(g, tip, 20, 28, 90, 26, Graphics.HCENTER).elementAt(0));
                Rect folder = new Rect(10, 27, 110, 82);
                int lineY = 43;
                if (lines.size() > 1) {
                    lineY += 9;
                }
                g.drawLine(folder.x + 3, lineY, folder.x + 3 + folder.width - 7, lineY);
                
                if (screen != 16) {
                    // Tiles 0 and 1 are the left arrow and tiles 2 and 3 the right; a pressed flag
                    // of 1 selects the second tile of each pair.
                    hArrow.drawTile(g, 13, 30, pressedFlags[0]);
                    hArrow.drawTile(g, 110, 30, pressedFlags[1] + 2);
                }
                vArrow.drawTile(g, 65, 119, pressedFlags[2] + 2);
                vArrow.drawTile(g, 54, 119, pressedFlags[3]);
                
                // Draws only the page chosen by itemIndex.
                drawLines(g, (Vector) (wrappedLines.elementAt(itemIndex)), new Rect(13, 53, 103, 55), Graphics.LEFT);
            }
            break;
            
            case 6:
                controller.drawStatusBar(g);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 1, 32, 59, 80);
                String[] leftMenu = new String[6];
                leftMenu[0] = "1 Supplies";
                leftMenu[1] = "2 Recipe";
                leftMenu[2] = "3 Price";
                leftMenu[3] = "4 Upgrades";
                leftMenu[4] = "5 Stats";
                leftMenu[5] = "6 Start!";
                drawMenu(g, leftMenu, new Rect(1, 33, 58, 80), cursor, font, 4);
                // The date uses 30-day months and 360-day years. Example: days 395 gives Y2, M2,
                // D6. Year and month are shown only in mode 0.
                if (model.mode == 0) {
                    int year = model.days / 360 + 1;
                    int month = (model.days / 30) % 12 + 1;
                    font.drawString(g, "Y" + year, 77, 32, Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "M" + month, 91, 32, Graphics.TOP | Graphics.LEFT);
                }
                int day = model.days % 30 + 1;
                font.drawString(g, "D" + day, 104, 32, Graphics.TOP | Graphics.LEFT);
                // model.weatherIcons maps the weather value to one of the six weather tiles.
                int weatherIcon = model.weatherIcons[model.weather];
                weatherSprite.drawTile(g, 71, 43, weatherIcon);
                String temp1 = model.temperature() + "C";
                font.drawString(g, temp1, 100, 51 - (font.getLineHeight() / 2), Graphics.TOP | Graphics.LEFT);
                // Fahrenheit uses integer math: 25 C gives 9*25/5+32 = 77 F.
                String temp2 = (9 * model.temperature() / 5 + 32) + "F";
                font.drawString(g, temp2, 100, 51 + (font.getLineHeight() / 2), Graphics.TOP | Graphics.LEFT);
                font.drawString(g, GameData.cityNames[model.location.id], 75, 66, Graphics.TOP | Graphics.LEFT);
                font.drawString(g, "Satisfaction", 66, 76, Graphics.TOP | Graphics.LEFT);
                GameScreens.drawProgressBar(g, 63, 87, 62, 4, model.satisfaction[model.location.id]);
                font.drawString(g, "Popularity", 71, 94, Graphics.TOP | Graphics.LEFT);
                // Popularity is scaled by 10/75 before drawing, so 75 becomes 10; satisfaction is
                // passed as it is.
                GameScreens.drawProgressBar(g, 63, 105, 62, 4, (model.popularity[model.location.id] * 10 / 75));
                break;
                
            case 8: {
                controller.drawBottomBar(g);
                font.drawString(g, "Recipe", 1, 18, Graphics.TOP | Graphics.LEFT);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 32, 26, 94, 42);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 32, 81, 94, 23);
                // The boxes are wide enough for four digits plus padding. The last argument picks
                // the icon for each box and follows the working-copy indices 0, 2 and 1.
                int boxWidth = font.getStringWidth("8888") + 4;
                drawNumberBox(g, recipeValues[0], false, 0, 20, rgb(37, 226, 28), rgb(0, 51, 0), 49, 28, 74, 18, boxWidth, (cursor == 0), font, 0);
                drawNumberBox(g, recipeValues[2], false, 0, 10, rgb(37, 226, 28), rgb(0, 51, 0), 49, 48, 74, 18, boxWidth, (cursor == 1), font, 2);
                drawNumberBox(g, recipeValues[1], false, 0, 7, rgb(37, 226, 28), rgb(0, 51, 0), 49, 83, 74, 18, boxWidth, (cursor == 2), font, 1);
                controller.icons.drawTile(g, 35, 30, 5);
                controller.icons.drawTile(g, 35, 86, 3);
                // Cups per pitcher is worked out from the edited ice value, recipeValues[1].
                font.drawString(g, "Cups per pitcher: " + model.dispatcher.cupsPerPitcher(recipeValues[1]), 6, 69, Graphics.TOP | Graphics.LEFT);
                if (model.costPerCup() != Integer.MIN_VALUE) {
                    // Show the cost for the edited recipe without committing it
                    byte[] oldRecipe = model.recipe;
                    model.recipe = recipeValues;
                    font.drawString(g, "Cost per cup: " + GameScreens.formatPrice(model.costPerCup()), 6, 103, Graphics.TOP | Graphics.LEFT);
                    model.recipe = oldRecipe;
                }
            }
            break;
            case 7: {
                controller.drawStatusBar(g);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 2, 46, 123, 66);
                font.drawString(g, "Stock", 7, 32, Graphics.TOP | Graphics.LEFT);
                
                Rect field = new Rect(0, 0, 0, 0);
                String columnTitle = null;
                // Highlight rectangle of the selected tab; the four tabs sit at x 54, 71, 89 and
                // 107.
                switch (column) {
                    case 0:
                        field.x = 54;
                        field.y = 31;
                        field.width = 16;
                        field.height = 15;
                        columnTitle = "Lemons";
                        break;
                    case 1:
                        field.x = 71;
                        field.y = 31;
                        field.width = 16;
                        field.height = 15;
                        columnTitle = "Ice";
                        break;
                    case 2:
                        field.x = 89;
                        field.y = 31;
                        field.width = 16;
                        field.height = 15;
                        columnTitle = "Sugar";
                        break;
                    case 3:
                        field.x = 107;
                        field.y = 31;
                        field.width = 16;
                        field.height = 15;
                        columnTitle = "Cups";
                        break;
                }
                font.drawString(g, columnTitle, 6, 45, Graphics.TOP | Graphics.LEFT);
                int inc = 20;
                // Each row lists a pack size of the current column and its price from the model.
                for (int i = 0; i < 3; i++) {
                    String qty = String.valueOf(model.quantity(column, i)) + ": ";
                    String cost = GameScreens.formatPrice(model.cost(column, i));
                    font.drawString(g, qty, 6, 56 + i * inc, Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, cost, 6 + font.getStringWidth(qty), 56 + i * inc, Graphics.TOP | Graphics.LEFT);
                    
                }
                // The tab highlight is yellow only while the tab row is selected (cursor -1).
                if (cursor != -1) {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), field.x, field.y, field.width, field.height);
                } else {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(244, 243, 119), rgb(244, 243, 119), field.x, field.y, field.width, field.height);
                }
                g.setColor(rgb(0, 110, 36));
                g.drawLine(field.x, field.y + field.height, field.x + field.width, field.y + field.height);
                // The four tab icons are drawn over the highlight; the fourth sits two pixels
                // lower.
                itemIcons.drawTile(g, 54, 31, 0);
                itemIcons.drawTile(g, 71, 31, 1);
                itemIcons.drawTile(g, 89, 31, 2);
                itemIcons.drawTile(g, 107, 33, 3);
                int[] cost = new int[3];
                int boxWidth = font.getStringWidth("888") + 4;
                Rect[] buttons = new Rect[3];
                buttons[0] = new Rect(61, 49, 62, 19);
                buttons[1] = new Rect(61, 70, 62, 19);
                buttons[2] = new Rect(61, 91, 62, 19);
                // The value is packs ordered times pack size. Example: 2 packs of 25 show 50. If a
                // third pack can be added, max becomes 51, so the plus mark is drawn, and
                // decreaseOrder takes the probe back.
                for (int i = 0; i < 3; i++) {
                    cost[i] = model.getOrderCount(column, i) * model.quantity(column, i);
                    // Probe whether one more unit can be taken, then undo it, to decide if the up arrow is shown
                    int displayIndex = -1;
                    if (model.increaseOrder(column, i)) {
                        displayIndex = 1;
                    }
                    int costRaw = cost[i];
                    if (displayIndex != -1) {
                        model.decreaseOrder(column, i);
                        costRaw += displayIndex;
                    }
                    drawNumberBox(g, cost[i], false, 0, costRaw, rgb(37, 226, 28), rgb(0, 51, 0), buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height, boxWidth, cursor == i, font, -1);
                }
            }
            break;
            
            case 9: {
                controller.drawBottomBar(g);
                font.drawString(g, "Price", 6, 18, Graphics.TOP | Graphics.LEFT);
                font.drawString(g, "Advertising", 6, 68, Graphics.TOP | Graphics.LEFT);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 5, 30, 118, 36);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 5, 81, 118, 27);
                // Both boxes use the width of the largest formatted amount, 2000.
                int boxWidth = font.getStringWidth(GameScreens.formatPrice(2000)) + 4;
                drawNumberBox(g, priceValue, true, 0, 500, rgb(37, 226, 28), rgb(0, 51, 0), 13, 44, 103, 19, boxWidth, (cursor == 0), font, -1);
                drawNumberBox(g, adValue, true, 0, 2000, rgb(37, 226, 28), rgb(0, 51, 0), 13, 85, 103, 19, boxWidth, (cursor == 1), font, -1);
                // Profit per cup uses the edited price and the committed recipe's costPerCup, shown
                // only where that cost can be worked out, as on the recipe screen.
                if (model.costPerCup() != Integer.MIN_VALUE) {
                    font.drawString(g, "Profits: " + GameScreens.formatPrice(priceValue - model.costPerCup()), 14, 30, Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
            
            case 10: {
                controller.drawBottomBar(g);
                String columnTitle = null;
                // x of the selected tab highlight: 85 for Location, 103 for Equipment.
                int addX = 85;
                switch (column) {
                    case 0:
                        columnTitle = "Location";
                        break;
                    case 1:
                        columnTitle = "Equipment";
                        addX += 18;
                        break;
                }
                font.drawString(g, columnTitle, 7, 25, Graphics.TOP | Graphics.LEFT);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 2, 37, 124, 76);
                if (cursor != 0) {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), addX, 20, 19, 17);
                } else {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(244, 243, 119), rgb(244, 243, 119), addX, 20, 19, 17);
                }
                g.setColor(rgb(0, 110, 36));
                g.drawLine(addX, 37, addX + 19, 37);
                itemIcons.drawTile(g, 87, 22, 7);
                itemIcons.drawTile(g, 105, 22, 6);
                
                // Location tab: city name, rent a day, popularity and satisfaction bars, and the
                // arrow frame, outlined in yellow when the item row is selected. Each arrow is
                // hidden at its end of the 0..4 range.
                if (column == 0) {
                    drawWrappedText(g, GameData.cityNames[locationIndex], 7, 37, 117, 20, Graphics.LEFT);
                    drawWrappedText(g, "Price", 7, 54, 117, 20, Graphics.LEFT);
                    drawWrappedText(g, GameScreens.formatPrice(new LevelConfig(locationIndex).rent), 7, 67, 117, 20, Graphics.LEFT);
                    drawWrappedText(g, "(PerDay)", 7, 78, 117, 20, Graphics.LEFT);
                    
                    drawWrappedText(g, "Popularity", 7, 92, 55, 20, Graphics.LEFT);
                    
                    drawWrappedText(g, "Satisfaction", 65, 92, 55, 20, Graphics.LEFT);
                    
                    GameScreens.drawProgressBar(g, 65, 106, 57, 4, model.satisfaction[locationIndex]);
                    GameScreens.drawProgressBar(g, 5, 106, 57, 4, (model.popularity[locationIndex] * 10 / 75));
                    
                    g.setColor(0);
                    if (cursor == 1) {
                        g.setColor(rgb(255, 240, 6));
                    }
                    g.drawRoundRect(99, 72, 16, 13, 4, 4);
                    if (locationIndex > 0) {
                        hArrow.drawTile(g, 101, 74, 0 + pressedFlags[0]);
                    }
                    if (locationIndex < 4) {
                        hArrow.drawTile(g, 109, 74, 2 + pressedFlags[1]);
                    }
                } else {
                    // Equipment tab: the upgrade's picture, title, first description page and
                    // cost. The arrows are hidden at 0 and 5.
                    upgradeSprite.drawTile(g, 90, 40, upgradeIndex);
                    drawWrappedText(g, title, 7, 40, 86, 30, Graphics.LEFT);
                    drawLines(g, (Vector) (wrappedLines.elementAt(0)), new Rect(7, 69, 117, 30), Graphics.LEFT);
                    drawWrappedText(g, GameScreens.formatPrice(GameState.upgradeCosts[upgradeIndex]), 7, 97, 83, 10, Graphics.LEFT);
                    g.setColor(0);
                    if (cursor == 1) {
                        g.setColor(rgb(255, 240, 6));
                    }
                    g.drawRoundRect(104, 96, 16, 13, 4, 4);
                    if (upgradeIndex > 0) {
                        hArrow.drawTile(g, 106, 98, 0 + pressedFlags[0]);
                    }
                    if (upgradeIndex < 5) {
                        hArrow.drawTile(g, 114, 98, 2 + pressedFlags[1]);
                    }
                }
            }
            break;
            
            case 11:
            case 13: {
                // Stats and results share a layout. Results draws both tab icons; stats draws only
                // the Stats icon.
                String columnTitle = null;
                int addX = 85;
                if (column == 1) {
                    columnTitle = "Stats";
                    addX += 18;
                } else {
                    columnTitle = "Results";
                }
                font.drawString(g, columnTitle, 7, 5, Graphics.TOP | Graphics.LEFT);
                GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), 2, 20, 124, 90);
                if (cursor != 0) {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), addX, 3, 19, 17);
                } else {
                    GameScreens.drawPanel(g, rgb(0, 110, 36), rgb(244, 243, 119), rgb(244, 243, 119), addX, 3, 19, 17);
                }
                g.setColor(rgb(0, 110, 36));
                g.drawLine(addX, 20, addX + 19, 20);
                // Tile 9 is the Results tab icon, drawn only on results; tile 8, the Stats icon,
                // is drawn on both.
                if (screen == 13) {
                    itemIcons.drawTile(g, 87, 5, 9);
                }
                itemIcons.drawTile(g, 105, 5, 8);
                if (column == 0 && screen != 11) {
                    // complaintType picks the message: 0 serving time, 1 pricing, 2 recipe, 5 too
                    // few customers, any other value praise.
                    int todayResult = model.complaintType();
                    String complaints = null;
                    switch (todayResult) {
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
                    font.drawString(g, "Cups Sold: " + model.cupsSold, 7, 22, Graphics.TOP | Graphics.LEFT);
                    // Missed sales are missedSales plus lostSales.
                    font.drawString(g, "You missed " + (model.missedSales + model.lostSales) + " sale(s)", 7, 22 + font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Satisfaction: " + model.satisfactionPct() + "%", 7, 22 + 2 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    drawWrappedText(g, complaints, 7, 60, 118, 37, Graphics.LEFT);
                } else {
                    // The total is cash plus stock value plus equipment, and profit or loss is
                    // that total minus capital.
                    font.drawString(g, "Cash : " + GameScreens.formatPrice(model.cash), 7, 22, Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Stock : " + GameScreens.formatPrice(model.stockValue()), 7, 22 + font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Equipment : " + GameScreens.formatPrice(model.equipment), 7, 22 + 2 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Total : " + GameScreens.formatPrice((model.cash + model.stockValue() + model.equipment)), 7, 22 + 3 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Capital : " + GameScreens.formatPrice(model.capital), 7, 22 + 4 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Profit/Loss : " + GameScreens.formatPrice(model.cash + model.stockValue() + model.equipment - model.capital), 7, 22 + 5 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                    font.drawString(g, "Total : " + GameScreens.formatPrice((model.cash + model.stockValue() + model.equipment)), 7, 22 + 6 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
            case 17: {
                drawHeader(g);
                Rect dialog = new Rect(15, 30, 100, 80);
                
                drawWrappedText(g, message, dialog.x, dialog.y, dialog.width, dialog.height, Graphics.LEFT);
            }
            break;
            
            case 18: {
                // The logo is drawn centred on x 51; the fill then paints background over its
                // leftmost 26 pixels.
                g.drawImage(splashImage, 47, 22, Graphics.TOP | Graphics.LEFT);
                int middle = 51;
                g.drawImage(logoImage, middle, 67, Graphics.TOP | Graphics.HCENTER);
                g.setColor(rgb(0, 153, 51));
                g.fillRect(middle - logoImage.getWidth() / 2, 67, 26, logoImage.getHeight());
            }
            break;
            
            case 20: {
                drawHeader(g);
                Rect dialog = new Rect(15, 30, 100, 80);
                drawWrappedText(g, "Bankruptcy\nGame over", dialog.x, dialog.y, dialog.width, dialog.height, Graphics.LEFT);
            }
            break;
                
            case 19: {
                drawHeader(g);
                Rect dialog = new Rect(15, 30, 100, 80);
                drawWrappedText(g, "Challenge finished!", dialog.x, dialog.y, dialog.width, dialog.height, Graphics.LEFT);
                font.drawString(g, "Capital : " + GameScreens.formatPrice(model.capital), dialog.x, dialog.y + 20 + 1 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                font.drawString(g, "Profit/Loss : " + GameScreens.formatPrice(model.cash + model.stockValue() + model.equipment - model.capital), dialog.x, dialog.y + 20 + 2 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
                font.drawString(g, "Total : " + GameScreens.formatPrice((model.cash + model.stockValue() + model.equipment)), dialog.x, dialog.y + 20 + 3 * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
            }
            break;
        }
        // canRight is always true. Each canLeft case matches a left soft key that handleKeyUp
        // ignores: an unaffordable move or upgrade, an empty order, or loading an empty slot.
        if (screen != 18) {
            boolean canLeft = true;
            boolean canRight = true;
            if ((screen == 10) && (column == 0)) {
                LevelConfig newLevel = new LevelConfig(locationIndex);
                if (!model.canMove(newLevel)) {
                    canLeft = false;
                }
            } else if ((screen == 10) && (column == 1)) {
                if (!model.canBuyUpgrade(upgradeIndex)) {
                    canLeft = false;
                }
            } else if (screen == 7) {
                if (model.getOrderTotal() <= 0) {
                    canLeft = false;
                }
            } else if (screen == 4) {
                // On the slot screen, the Load rows of empty slots disable the button.
                if((cursor == 2) && (model.saveSlots[0] == 0))
                    canLeft = false;
                else if((cursor == 3) && (model.saveSlots[1] == 0))
                    canLeft = false;
            }
            GameScreens.drawButtons(g, leftLabel, rightLabel, leftPressed, canLeft, rightPressed, canRight, font);
        }
    }
    
    /**
     * Draws a value box: frame, optional icon, and a centred text field with the value
     * right-aligned. A minus bar appears left of the field when value > min, and a plus mark right
     * of it when value < max. Drawing happens with the origin moved to (x, y), and every translate
     * is undone before returning.
     */
    private void drawNumberBox(Graphics g, int value, boolean formatPrice,
                                          int min, int max, int background, int foreground, int x,
                                          int y, int w, int h, int textRectWidth, boolean selected,
                                          BitmapFont font, int imageIndex) {
        g.translate(x, y);
        // A selected box switches to a dark fill with a yellow outline, whatever colours were
        // passed in.
        if (selected) {
            background = rgb(12, 86, 26);
            foreground = rgb(244, 243, 119);
        }
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.setColor(foreground);
        g.drawRect(0, 0, w, h);
            
        int iconMargin = 2;
        int iconY = (h / 2) - (controller.icons.getTileHeight(imageIndex) / 2);
        int iconWidth = iconMargin + controller.icons.getTileWidth(imageIndex);
        // With an icon, the origin moves right past it and w shrinks, so the field and marks
        // centre in the space that remains; -1 means no icon.
        if (imageIndex != -1) {
            controller.icons.drawTile(g, iconMargin, iconY, imageIndex);
            g.translate(iconWidth, 0);
            w -= iconWidth;
        }
            
        Rect textRect = new Rect();
        textRect.width = textRectWidth;
        // The field is one line high plus 4, but never taller than the box minus 2.
        textRect.height = Math.min(font.getLineHeight() + 4, h - 2);
        textRect.x = (w / 2) - (textRect.width / 2);
        textRect.y = (h / 2) - (textRect.height / 2);

        g.setColor(rgb(0, 153, 51));
        g.fillRect(textRect.x, textRect.y, textRect.width, textRect.height);
        g.setColor(rgb(0, 110, 36));
        g.drawRect(textRect.x, textRect.y, textRect.width, textRect.height);
        String priceString = null;
        if (formatPrice) {
            priceString = GameScreens.formatPrice(value);
        } else {
            priceString = String.valueOf(value);
        }
        this.font.drawString(g, priceString, textRect.x + textRect.width - 2, textRect.y + (textRect.height / 2) - font.getLineHeight() / 2, Graphics.TOP | Graphics.RIGHT);
        // Example without icon, w 62 and field width 20: the field starts at 31 - 10 = 21, the
        // minus bar at 21/2 - 5 = 5, and the plus mark at 41 + 21/2 - 5 = 46.
        Rect arrow = new Rect(-1, -1, 10, 2);
        arrow.x = (textRect.x / 2) - (arrow.width / 2);
        arrow.y = (h / 2);
        // A held key shifts the selected mark one pixel down and right so it looks pressed.
        if (selected && leftHeld) {
            arrow.x++;
            arrow.y++;
        }
        if (value > min) {
            fillShadedRect(g, arrow, rgb(244, 243, 119));
        }
        arrow.x = -1;
        arrow.y = -1;
        arrow.width = 10;
        arrow.height = 8;
        arrow.x = (textRect.x + textRect.width) + ((w - (textRect.x + textRect.width)) / 2) - (arrow.width / 2);
        arrow.y = (h / 2) - (3);
        if (selected && rightHeld) {
            arrow.x++;
            arrow.y++;
        }
        if (value < max) {
            drawPlus(g, arrow, rgb(244, 243, 119));
        }
        if (imageIndex != -1) {
            g.translate(-iconWidth, 0);
        }
        g.translate(-x, -y);
    }
    
    /**
     * Draws a plus inside o: a shaded horizontal bar through the middle, a two-pixel vertical
     * stroke, and black shadow lines to its right and below.
     */
    private static final void drawPlus(Graphics g, Rect o, int color) {
        g.translate(o.x, o.y);
        fillShadedRect(g, new Rect(0, o.height / 2 - 1, o.width, 2), color);
        g.setColor(color);
        g.drawLine(o.width / 2 - 1, 0, o.width / 2 - 1, o.height);
        g.drawLine(o.width / 2, 0, o.width / 2, o.height);
        g.setColor(0);
        g.drawLine(o.width / 2 + 1, 1, o.width / 2 + 1, o.height / 2 - 2);
        g.drawLine(o.width / 2 + 1, o.height / 2 + 2, o.width / 2 + 1, o.height);
        g.drawLine(o.width / 2 - 1, o.height + 1, o.width / 2 + 1, o.height + 1);
        g.translate(-o.x, -o.y);
    }
        
    /**
     * Fills r row by row in the colour, then adds black shadow. That shadow is height/2 lines just
     * below r, shifted one pixel right, plus one pixel per row at the right edge. Example: height
     * 2 gives one shadow line and one edge pixel.
     */
    private static final void fillShadedRect(Graphics g, Rect r, int color) {
        g.setColor(color);
        for (int i = 0; i < r.height; i++) {
            g.drawLine(r.x, r.y + i, r.x + r.width - 1, r.y + i);
        }
        g.setColor(0);
        for (int i = 0; i < r.height / 2; i++) {
            g.drawLine(r.x + 1, r.y + r.height + i, r.x + 1 + r.width - 1, r.y + r.height + i);
            g.drawLine(r.x + 1 + r.width - 1, r.y + 1 + i, r.x + 1 + r.width - 1, r.y + 1 + i);
        }
    }

    /**
     * Soft key labels, set by setScreen and by some key handlers, and read by paint for
     * drawButtons. A label is null on screens that have no button on that side.
     */
    public String leftLabel, rightLabel;
    
    /**
     * Draws one page of lines from the top, one line height apart, centred on bounds or
     * left-aligned.
     */
    private void drawLines(Graphics g, Vector names, Rect bounds, int alignment) {
        for (int i = 0; i < names.size(); i++) {
            if (alignment == Graphics.HCENTER) {
                font.drawString(g, (String) names.elementAt(i), bounds.x + bounds.width / 2, bounds.y + i * font.getLineHeight(), Graphics.HCENTER | Graphics.TOP);
            } else {
                font.drawString(g, (String) names.elementAt(i), bounds.x, bounds.y + i * font.getLineHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
    }
    
    /**
     * Wraps the text to width and height and draws each line at y plus its index within its page.
     * It returns the pages so callers can check how many lines the text took.
     */
    private Vector drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int alignment) {
        Vector lines = wrapText(font, text, width, height);
        for (int i = 0; i < lines.size(); i++) {
            Vector words = (Vector) (lines.elementAt(i));
            for (int j = 0; j < words.size(); j++) {
                if (alignment == Graphics.HCENTER) {
                    font.drawString(g, (String) words.elementAt(j), x + width / 2, y + j * font.getLineHeight(), Graphics.HCENTER | Graphics.TOP);
                } else {
                    font.drawString(g, (String) words.elementAt(j), x, y + j * font.getLineHeight(), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        return lines;
    }
    
    /**
     * Draws the top band with the logo and the bevelled box at 10,27,110,82 that screens 0, 1, 4,
     * 16, 17, 19 and 20 draw inside.
     */
    private void drawHeader(Graphics g) {
        g.setColor(rgb(0, 110, 36));
        g.fillRect(0, 0, 128, 21);
        g.setColor(0);
        g.drawLine(0, 20, 128, 20);
        g.drawImage(logoImage, 0, 2, Graphics.TOP | Graphics.LEFT);
        GameScreens.drawBevelFrame(g, rgb(0, 110, 36), rgb(0, 51, 0), rgb(185, 255, 200), new Rect(10, 27, 110, 82));
    }
    
    /**
     * Highlights the cursor row with a black fill and yellow outline, then draws each non-null
     * label at indent, centred vertically in its row. Rows are one line high when all fit;
     * otherwise the height is split evenly. Example: 6 options, height 80 and a 15-pixel line give
     * 90 > 80, so rows are 80/6 = 13.
     */
    private void drawMenu(Graphics g, String[] options, Rect position, int selectedOption, BitmapFont font, int indent) {
        Rect bounds = new Rect(position);
        Rect selection = null;
        if (options.length * font.getLineHeight() <= position.height) {
            selection = new Rect(position.x, position.y + cursor * font.getLineHeight(), position.width, font.getLineHeight());
        } else {
            int optionHeight = position.height / options.length;
            selection = new Rect(position.x, position.y + cursor * optionHeight, position.width, optionHeight);
        }
        g.setColor(0);
        g.fillRect(selection.x, selection.y, selection.width, selection.height);
        g.setColor(rgb(255, 240, 6));
        g.drawRect(selection.x, selection.y, selection.width, selection.height);
        bounds.y += (selection.height / 2) - (font.getLineHeight() / 2);
        for (int i = 0; i < options.length; i++) {
            if (options[i] != null) {
                font.drawString(g, options[i], bounds.x + indent, bounds.y, Graphics.TOP | Graphics.LEFT);
            }
            bounds.y += selection.height;
        }
    }
    
    /**
     * Greedy word wrap into pages. GameScreens.split cuts the text into paragraphs using "\n|" and
     * each paragraph into words using spaces. Words are added while the line stays narrower than
     * width. A page holds height / line height lines, for example 55 / 11 = 5.
     */
    public static final Vector wrapText(BitmapFont font, String text, int width, int height) {
        Vector allLines = new Vector();
        Vector paragraphs = GameScreens.split(text, "\n|");
        int linesPerPage = height / font.getLineHeight();
        Vector lines = new Vector();
        for (int i = 0; i < paragraphs.size(); i++) {
            Vector words = GameScreens.split((String) paragraphs.elementAt(i), " ");
            String currentLine = "";
            for (Enumeration e = words.elements(); e.hasMoreElements();) {
                String word = (String) (e.nextElement());
                // Empty words, such as those from repeated spaces, are skipped.
                if (!word.equals("")) {
                    String appendedLine = null;
                    if (currentLine == "") {
                        appendedLine = word;
                    } else {
                        appendedLine = currentLine + " " + word;
                    }
                    int newWidth = font.getStringWidth(appendedLine);
                    // The line must stay strictly narrower than width. A single word that is too
                    // wide still goes on its own line, unbroken.
                    if (newWidth < width) {
                        currentLine = appendedLine;
                    } else {
                        // Flushes the current line. An empty line is dropped only while the page
                        // has no lines yet.
                        if (font.getStringWidth(currentLine) > 0 || lines.size() > 0) {
                            lines.addElement(currentLine);
                        }
                        currentLine = word;
                        if (lines.size() >= linesPerPage) {
                            allLines.addElement(lines);
                            lines = new Vector();
                        }
                    }
                }
            }
            // The end of a paragraph flushes its last line, so each paragraph starts a new line.
            // An empty paragraph adds a blank line unless the page is still empty.
            if (font.getStringWidth(currentLine) > 0 || lines.size() > 0) {
                lines.addElement(currentLine);
            }
            if (lines.size() >= linesPerPage) {
                allLines.addElement(lines);
                lines = new Vector();
            }
        }
        // A partly filled last page is kept.
        if (lines.size() > 0) {
            allLines.addElement(lines);
        }
        
        return allLines;
    }
    
    /**
     * Packs the components into 0xRRGGBB for Graphics.setColor; rgb(0, 153, 51) is 0x009933. The
     * components must be 0..255 or they spill into their neighbours.
     */
    public static final int rgb(int r, int g, int b) {
        return ((r << 16) + (g << 8) + b);
    }
}
