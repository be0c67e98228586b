/*
 * Starts the game on its own thread, shows a loading screen while it builds the shared game state,
 * icon sheet and font, and then switches between a stand screen (id 0) and a play screen (id 1).
 * The canvas field is shared state: switchScreen replaces it, and each drive loop runs only while
 * its screen is still that canvas. Ticks and key handling both lock this object, so they never
 * overlap. The static helpers draw bevelled buttons, panels and bars for a 128-pixel-wide layout,
 * and also format prices, pick random numbers, split text and read resources.
 */
package unnamed;

import com.ralraren.games.lemonade.LemonadeMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreens
  implements Runnable
{
  private GameState game;
  public LemonadeMIDlet midlet;
  private Thread thread;
  private static final Random random = new Random();

  /**
   * -1 means no screen has been chosen yet; switchScreen treats leaving -1 as the first entry.
   */
  private int screenId = -1;

  /**
   * True while a screen is being switched; a BaseCanvas asks for no repaint meanwhile.
   */
  public boolean transitioning;

  /**
   * The screen last made current; a drive loop stops as soon as this no longer refers to its
   * screen.
   */
  private Canvas canvas;

  public TileSheet icons;
  private BitmapFont textRenderer;

  public GameScreens(LemonadeMIDlet midlet)
  {
    this.midlet = midlet;
  }

  public void start()
  {
    // On this first start canvas is still null, so run takes the loading path rather than the
    // drive path.
    this.thread = new Thread(this);
    this.thread.start();
  }

  public void run()
  {
    // switchScreen starts this thread again to drive each BaseCanvas it shows
    if (this.canvas instanceof BaseCanvas)
    {
      drive((BaseCanvas)this.canvas);
      return;
    }
    final LoadingScreen loadingScreen = new LoadingScreen(this.midlet, null, this.thread);
    loadingScreen.lines = GameData.creditLines;
    loadingScreen.scrollOffset = -17;
    Display.getDisplay(this.midlet).setCurrent(loadingScreen);

    this.screenId = -1;
    this.game = new GameState();

    Image iconImage = loadImage("SIcone.png");
    // The icon image is cut into 10 equal tiles of full height; a 100-pixel-wide image gives
    // 10-pixel tiles.
    this.icons = new TileSheet(iconImage, iconImage.getWidth() / 10, iconImage.getHeight());

    // The font's glyphs come from the frame table in SmallFont.bmm over the SmallWhite sheet, plus
    // the SmallFont.fnt data.
    this.textRenderer = new BitmapFont(new FrameAnimation(loadImage("SmallWhite.png"), readResource("/SmallFont.bmm")), readResource("/SmallFont.fnt"));

    loadingScreen.setProgress(50);
    this.canvas = new LemonadeStandCanvas(this, this.game, true, this.textRenderer, this.icons);

    // The next screen is handed to the loading screen before progress reaches 100.
    loadingScreen.setNextScreen(this.canvas);
    loadingScreen.setProgress(100);
  }

  public void switchScreen(int id)
  {
    // Asking for the current id again does nothing, so the shown screen is not rebuilt.
    if (this.screenId == id)
      return;
    boolean firstEntry = this.screenId == -1;
    this.screenId = id;
    this.transitioning = true;
    // Clearing canvas first makes any running drive loop for the old screen see it is no longer
    // current and leave.
    this.canvas = null;
    switch (this.screenId)
    {
    case 0:
      this.canvas = new LemonadeStandCanvas(this, this.game, firstEntry, this.textRenderer, this.icons);
      break;
    case 1:
      PlayScreen playScreen = new PlayScreen(this, this.game, this.textRenderer);
      playScreen.startIntro();
      // canvas must be set before the thread starts, because run checks it to choose the drive
      // path.
      this.canvas = playScreen;
      new Thread(this).start();
    }
    Display.getDisplay(this.midlet).setCurrent(this.canvas);
  }

  /**
   * Runs a BaseCanvas while it is the current screen: activates it, ticks it about every 50 ms
   * and repaints what it marked, then deactivates it once another screen replaces it.
   */
  private void drive(BaseCanvas screen)
  {
    // The screen is activated before transitioning is cleared, so no repaint is asked for before
    // onActive(true).
    screen.onActive(true);
    this.transitioning = false;
    screen.resetClip();
    while (this.canvas == screen)
    {
      // Shares this object's lock with onKey, so a tick never runs during a key handler.
      synchronized (this)
      {
        screen.onTick(currentTime());
      }
      // Paints only when the screen marked its clip dirty; serviceRepaints waits for that paint to
      // finish before the thread sleeps.
      if (screen.clipDirty)
      {
        screen.repaint();
        screen.serviceRepaints();
      }
      try
      {
        // The 50 ms sleep comes on top of tick and paint time, so the screen gets at most 20 ticks
        // a second.
        Thread.sleep(50L);
      }
      catch (InterruptedException ex)
      {
      }
    }
    // Deactivation runs on this loop's thread after another screen has replaced this one.
    screen.onActive(false);
  }

  public long currentTime()
  {
    return System.currentTimeMillis();
  }

  /**
   * A key of the shown BaseCanvas: a press (0) goes to its onSoftKey, a release (1) to its
   * onAction.
   */
  public synchronized void onKey(int action, int kind)
  {
    // Keys arriving while a screen that is not a BaseCanvas is shown, such as the loading screen,
    // are dropped.
    if (!(this.canvas instanceof BaseCanvas))
      return;
    if (kind == 0)
      ((BaseCanvas)this.canvas).onSoftKey(action);
    else
      ((BaseCanvas)this.canvas).onAction(action);
  }

  /**
   * Draws the shown BaseCanvas's two labels as buttons: labels[0] in GameData.okButton and
   * labels[1] in GameData.skipButton. Paint-op bits: 1 shown, 2 pressed, 4 enabled.
   */
  public void drawOverlay(Graphics g)
  {
    // The shown canvas must be a BaseCanvas, or this cast throws.
    BaseCanvas screen = (BaseCanvas)this.canvas;
    for (int i = 0; i < 2; i++)
    {
      int paintOp = screen.paintOps[i];
      if ((paintOp & 1) != 0)
        drawButton(g, screen.labels[i], i == 0 ? GameData.okButton : GameData.skipButton, (paintOp & 2) != 0, (paintOp & 4) != 0, this.textRenderer);
    }
  }

  /**
   * Both buttons are 34x12 on the bottom row of a 128x128 area: x 0 and x 94 (94 + 34 = 128), y
   * 116. A null label skips that button.
   */
  public static final void drawButtons(Graphics g, String leftLabel, String rightLabel, boolean leftPressed, boolean leftEnabled, boolean rightPressed, boolean rightEnabled, BitmapFont font)
  {
    if (leftLabel != null)
      drawButton(g, leftLabel, new Rect(0, 116, 34, 12), leftPressed, leftEnabled, font);
    if (rightLabel != null)
      drawButton(g, rightLabel, new Rect(94, 116, 34, 12), rightPressed, rightEnabled, font);
  }

  /**
   * A disabled button gets the dim fill whether pressed or not; a pressed one swaps the edge
   * colours.
   */
  private static void drawButton(Graphics g, String label, Rect rect, boolean pressed, boolean enabled, BitmapFont font)
  {
    int fill = LemonadeStandCanvas.rgb(37, 226, 28);
    int dark = LemonadeStandCanvas.rgb(0, 51, 0);
    int light = LemonadeStandCanvas.rgb(185, 255, 200);
    int dimFill = LemonadeStandCanvas.rgb(50, 150, 50);
    if (!enabled)
      drawBevelButton(g, dimFill, light, dark, rect, false);
    else if (pressed)
      drawBevelButton(g, fill, dark, light, rect, false);
    else
      drawBevelButton(g, fill, light, dark, rect, false);
    // The text is centred and raised by half a line from the middle: for the 34x12 button at
    // y 116 that is x 17 and y 122.
    font.drawString(g, label, rect.x + rect.width / 2, rect.y + rect.height / 2 - font.getLineHeight() / 2 - 1, Graphics.HCENTER | Graphics.TOP);
  }

  public final void drawStatusBar(Graphics g)
  {
    g.setColor(LemonadeStandCanvas.rgb(37, 226, 28));
    // Fills the top 29 rows and underlines them in black at y 29.
    g.fillRect(0, 0, 128, 29);
    g.setColor(0);
    g.drawLine(0, 29, 128, 29);
    // Six icons are drawn; icons 0 to 3 show their stock, icon 5 shows the dispatcher's remaining
    // count, and icon 4 has no number.
    for (int i = 0; i < 6; i++)
    {
      this.icons.drawTile(g, GameData.statusIconX[i], GameData.statusIconY[i], i);
      // Each number is right-aligned to end at the icon's right edge plus the width of "888",
      // which leaves room for three digits.
      if (i < 4)
        this.textRenderer.drawString(g, String.valueOf(this.game.getStock(i)), GameData.statusIconX[i] + this.icons.getTileWidth(i) + this.textRenderer.getStringWidth("888"), GameData.statusIconY[i], Graphics.TOP | Graphics.RIGHT);
      else if (i == 5)
        this.textRenderer.drawString(g, String.valueOf(this.game.dispatcher.remaining), GameData.statusIconX[i] + this.icons.getTileWidth(i) + this.textRenderer.getStringWidth("888"), GameData.statusIconY[i], Graphics.TOP | Graphics.RIGHT);
    }
    // The cash panel spans x 14 to 89, and the amount is right-aligned at 87, inside its right
    // edge.
    drawPanel(g, LemonadeStandCanvas.rgb(0, 110, 36), LemonadeStandCanvas.rgb(0, 51, 0), LemonadeStandCanvas.rgb(185, 255, 200), 14, 14, 75, 13);
    this.textRenderer.drawString(g, formatPrice(this.game.cash), 87, 14, Graphics.TOP | Graphics.RIGHT);
  }

  public void drawBottomBar(Graphics g)
  {
    g.setColor(LemonadeStandCanvas.rgb(37, 226, 28));
    // This bar uses icon 4 at the left and a wider 112-pixel cash panel, with the amount
    // right-aligned at 124.
    g.fillRect(1, 2, 128, 18);
    g.setColor(0);
    g.drawLine(1, 20, 128, 20);
    this.icons.drawTile(g, 1, 2, 4);
    drawPanel(g, LemonadeStandCanvas.rgb(0, 110, 36), LemonadeStandCanvas.rgb(0, 51, 0), LemonadeStandCanvas.rgb(185, 255, 200), 14, 2, 112, 13);
    this.textRenderer.drawString(g, formatPrice(this.game.cash), 124, 2, Graphics.TOP | Graphics.RIGHT);
  }

  public static final void drawProgressBar(Graphics g, int x, int y, int width, int height, int percent)
  {
    g.setColor(0xffffff);
    // Multiplying before dividing keeps the precision; width 80 at 50 percent fills 40 pixels.
    g.fillRect(x, y, width * percent / 100, height);
    g.setColor(0);
    g.drawRect(x, y, width, height);
  }

  public static final void drawBevelButton(Graphics g, int fill, int highlight, int shadow, Rect rect, boolean crossed)
  {
    // Coordinates below are relative to the rectangle; the translate back at the end must stay
    // paired with this one.
    g.translate(rect.x, rect.y);
    g.setColor(fill);
    g.fillRect(1, 1, rect.width - 2, rect.height - 2);
    g.setColor(highlight);
    // Highlight on the top and left edges, with single-pixel dots inside the top corners and the
    // bottom-left corner; the outer corner pixels stay unpainted.
    g.drawLine(1, 0, rect.width - 2, 0);
    g.drawLine(rect.width - 2, 1, rect.width - 2, 1);
    g.drawLine(1, 1, 1, 1);
    g.drawLine(1, rect.height - 2, 1, rect.height - 2);
    g.drawLine(0, 1, 0, rect.height - 2);
    // Shadow on the bottom and right edges, plus a dot inside the bottom-right corner.
    g.setColor(shadow);
    g.drawLine(1, rect.height - 1, rect.width - 2, rect.height - 1);
    g.drawLine(rect.width - 1, 1, rect.width - 1, rect.height - 2);
    g.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
    if (crossed)
    {
      // white cross over the button
      g.setColor(0xffffff);
      // Each diagonal is drawn twice, one row apart, giving a cross two pixels thick inset by 4
      // pixels.
      g.drawLine(4, 4, rect.width - 5, rect.height - 5);
      g.drawLine(4, 5, rect.width - 5, rect.height - 4);
      g.drawLine(rect.width - 5, 4, 4, rect.height - 5);
      g.drawLine(rect.width - 5, 5, 4, rect.height - 4);
    }
    g.translate(-rect.x, -rect.y);
  }

  public static final void drawPanel(Graphics g, int fill, int highlight, int shadow, int x, int y, int w, int h)
  {
    g.setColor(fill);
    g.fillRect(x, y, w, h);
    g.setColor(highlight);
    // drawLine includes both end points, so the edges reach x + w and y + h, one pixel beyond the
    // fill.
    g.drawLine(x, y, x + w, y);
    g.drawLine(x, y, x, y + h);
    g.setColor(shadow);
    g.drawLine(x + w, y, x + w, y + h);
    g.drawLine(x, y + h, x + w, y + h);
  }

  public static final void drawBevelFrame(Graphics g, int fill, int highlight, int shadow, Rect rect)
  {
    g.translate(rect.x, rect.y);
    g.setColor(fill);
    g.fillRect(1, 1, rect.width - 2, rect.height - 2);
    g.setColor(highlight);
    // Unlike drawBevelButton, the edges stop two pixels short of each corner, with corner dots in
    // highlight at the top and shadow at the bottom.
    g.drawLine(1, 1, 1, 1);
    g.drawLine(rect.width - 2, 1, rect.width - 2, 1);
    g.drawLine(0, 2, 0, rect.height - 3);
    g.drawLine(2, 0, rect.width - 3, 0);
    g.setColor(shadow);
    g.drawLine(1, rect.height - 2, 1, rect.height - 2);
    g.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
    g.drawLine(2, rect.height - 1, rect.width - 3, rect.height - 1);
    g.drawLine(rect.width - 1, 2, rect.width - 1, rect.height - 3);
    g.translate(-rect.x, -rect.y);
  }

  public static final int wrapIndex(int value, int base)
  {
    // Adds base until the value is non-negative, then takes the remainder: -3 with base 5 gives 2,
    // and 12 gives 2. base must be positive.
    while (value < 0)
      value += base;
    int index = value % base;
    if ((index <= -1) || (index >= base))
      throw new IllegalArgumentException("Assertion failed: ((index > -1) && (index < base))");
    return index;
  }

  // Formats an amount in cents as "$d.cc", with a thousands separator from $1000 up
  public static final String formatPrice(int cents)
  {
    boolean negative = false;
    if (cents < 0)
    {
      negative = true;
      cents *= -1;
    }
    // 123456 gives fraction 56, then "1234.56", then "1,234.56" because it is at least 100000, and
    // finally "$1,234.56"; -5 gives "$-0.05".
    int fraction = cents % 100;
    String str = String.valueOf(fraction);
    if (fraction < 10)
      str = "0" + fraction;
    str = cents / 100 + "." + str;
    if (cents >= 100000)
      str = str.substring(0, str.length() - 6) + "," + str.substring(str.length() - 6);
    if (negative)
      str = "-" + str;
    return "$" + str;
  }

  public static final int randomInRange(int min, int max)
  {
    int roll = random.nextInt();
    // For a non-negative min the result lies in min..max inclusive; (0, 100) gives 0 to 100, 101
    // values.
    if (min >= 0)
    {
      int magnitude = Math.abs(roll);
      int span = max - min + 1;
      return magnitude % span + min;
    }
    if (max >= 0)
    {
      int value = Math.abs(roll) % (max - min);
      return value > max ? max - value : value;
    }
    int farthest = -min;
    int nearest = -max;
    return -(Math.abs(roll) % (farthest - nearest + 1) + nearest);
  }

  public String[] loadStrings(String name)
  {
    String[] strings = null;
    try
    {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(readResource("/" + name + ".str")));
      // A .str file holds a signed byte count, then that many readUTF strings; any exception,
      // including one from a missing resource, returns null.
      byte count = in.readByte();
      strings = new String[count];
      for (int i = 0; i < count; i++)
        strings[i] = in.readUTF();
      in.close();
    }
    catch (Exception ex)
    {
      return null;
    }
    return strings;
  }

  public final byte[] readResource(String path)
  {
    int read;
    byte[] buffer = new byte[1024];
    byte[] data = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    try
    {
      // A path with a leading "/" is resolved from the resource root; a missing resource or a read
      // error gives null.
      InputStream in = getClass().getResourceAsStream(path);
      if (in != null)
      {
        while ((read = in.read(buffer)) != -1)
          out.write(buffer, 0, read);
        in.close();
        data = out.toByteArray();
        out.close();
      }
    }
    catch (IOException ex)
    {
    }
    return data;
  }

  public static final Image loadImage(String name)
  {
    Image image = null;
    try
    {
      // Any failure, including a missing file, returns null rather than throwing.
      image = Image.createImage("/" + name);
    }
    catch (Throwable ex)
    {
    }
    return image;
  }

  /**
   * Tokens lie between single delimiter characters: "a,,b," with "," gives "a", "", "b". Adjacent
   * delimiters give empty tokens, a trailing delimiter adds none, and empty text gives one empty
   * token.
   */
  public static final Vector split(String text, String delimiters)
  {
    Vector tokens = new Vector();
    int start = 0;
    int end = 0;
    int length = text.length();
    if (length == 0)
    {
      tokens.addElement("");
      return tokens;
    }
    while (start < length)
    {
      while (end < length)
      {
        if (delimiters.indexOf(text.charAt(end)) >= 0)
          break;
        end++;
      }
      if (end < length)
        tokens.addElement(text.substring(start, end));
      else
        tokens.addElement(text.substring(start));
      end++;
      start = end;
    }
    return tokens;
  }
}
