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

  private int screenId = -1;

  /**
   * True while a screen is being switched; a BaseCanvas asks for no repaint meanwhile.
   */
  public boolean transitioning;

  private Canvas canvas;

  public TileSheet icons;
  private BitmapFont textRenderer;

  public GameScreens(LemonadeMIDlet paramLemonadeMIDlet)
  {
    this.midlet = paramLemonadeMIDlet;
  }

  public void start()
  {
    this.thread = new Thread(this);
    this.thread.start();
  }

  /**
   * The loading screen is shown before any image or font loads, and it receives the first canvas
   * only after everything is built.
   */
  public void run()
  {
    // switchScreen starts this thread again to drive each BaseCanvas it shows
    if (this.canvas instanceof BaseCanvas)
    {
      drive((BaseCanvas)this.canvas);
      return;
    }
    final LoadingScreen localLoadingScreen = new LoadingScreen(this.midlet, null, this.thread);
    localLoadingScreen.lines = GameData.creditLines;
    localLoadingScreen.scrollOffset = -17;
    Display.getDisplay(this.midlet).setCurrent(localLoadingScreen);

    // -1 means no screen has been chosen yet, and switchScreen passes that as the first-entry
    // flag. The starting canvas below is built directly, so the first switchScreen(0) still builds
    // a new stand canvas with that flag set.
    this.screenId = -1;
    this.game = new GameState();

    Image localImage1 = loadImage("SIcone.png");
    // The icon image is one row of ten equal-width tiles.
    this.icons = new TileSheet(localImage1, localImage1.getWidth() / 10, localImage1.getHeight());

    this.textRenderer = new BitmapFont(new FrameAnimation(loadImage("SmallWhite.png"), readResource("/SmallFont.bmm")), readResource("/SmallFont.fnt"));

    localLoadingScreen.setProgress(50);
    this.canvas = new LemonadeStandCanvas(this, this.game, true, this.textRenderer, this.icons);

    localLoadingScreen.setNextScreen(this.canvas);
    localLoadingScreen.setProgress(100);
  }

  /**
   * A repeated id is ignored, so the current canvas is kept. Ids other than 0 and 1 leave canvas
   * null, and that null is what gets passed to setCurrent.
   */
  public void switchScreen(int paramInt)
  {
    if (this.screenId == paramInt)
      return;
    boolean bool = this.screenId == -1;
    this.screenId = paramInt;
    this.transitioning = true;
    this.canvas = null;
    switch (this.screenId)
    {
    case 0:
      this.canvas = new LemonadeStandCanvas(this, this.game, bool, this.textRenderer, this.icons);
      break;
    case 1:
      PlayScreen localPlayScreen = new PlayScreen(this, this.game, this.textRenderer);
      localPlayScreen.startIntro();
      this.canvas = localPlayScreen;
      new Thread(this).start();
    }
    Display.getDisplay(this.midlet).setCurrent(this.canvas);
  }

  /**
   * Runs a BaseCanvas while it is the current screen: activates it, ticks it about every 50 ms
   * and repaints what it marked, then deactivates it once another screen replaces it.
   */
  private void drive(BaseCanvas paramBaseCanvas)
  {
    paramBaseCanvas.onActive(true);
    this.transitioning = false;
    paramBaseCanvas.resetClip();
    while (this.canvas == paramBaseCanvas)
    {
      synchronized (this)
      {
        paramBaseCanvas.onTick(currentTime());
      }
      if (paramBaseCanvas.clipDirty)
      {
        paramBaseCanvas.repaint();
        paramBaseCanvas.serviceRepaints();
      }
      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
    paramBaseCanvas.onActive(false);
  }

  public long currentTime()
  {
    return System.currentTimeMillis();
  }

  /**
   * A key of the shown BaseCanvas: a press (0) goes to its onSoftKey, a release (1) to its
   * onAction.
   */
  public synchronized void onKey(int paramInt1, int paramInt2)
  {
    if (!(this.canvas instanceof BaseCanvas))
      return;
    if (paramInt2 == 0)
      ((BaseCanvas)this.canvas).onSoftKey(paramInt1);
    else
      ((BaseCanvas)this.canvas).onAction(paramInt1);
  }

  /**
   * Draws the shown BaseCanvas's two labels as buttons: labels[0] in GameData.okButton and
   * labels[1] in GameData.skipButton. Paint-op bits: 1 shown, 2 pressed, 4 enabled.
   */
  public void drawOverlay(Graphics paramGraphics)
  {
    BaseCanvas localBaseCanvas = (BaseCanvas)this.canvas;
    for (int i = 0; i < 2; i++)
    {
      int j = localBaseCanvas.labelValues[i];
      if ((j & 1) != 0)
        drawButton(paramGraphics, localBaseCanvas.labels[i], i == 0 ? GameData.okButton : GameData.skipButton, (j & 2) != 0, (j & 4) != 0, this.textRenderer);
    }
  }

  /**
   * The first label and flag pair drive the left button at x 0, and the second pair drive the
   * right one at x 94. A null label skips its button. When a pair's second flag is false, the dim
   * fill is used whatever the first flag says. Otherwise the first flag swaps the edge colours for
   * a pressed look.
   */
  public static final void drawButtons(Graphics paramGraphics, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, BitmapFont paramBitmapFont)
  {
    if (paramString1 != null)
      drawButton(paramGraphics, paramString1, new Rect(0, 116, 34, 12), paramBoolean1, paramBoolean2, paramBitmapFont);
    if (paramString2 != null)
      drawButton(paramGraphics, paramString2, new Rect(94, 116, 34, 12), paramBoolean3, paramBoolean4, paramBitmapFont);
  }

  /**
   * A disabled button gets the dim fill whether pressed or not; a pressed one swaps the edge
   * colours.
   */
  private static void drawButton(Graphics paramGraphics, String paramString, Rect paramRect, boolean paramBoolean1, boolean paramBoolean2, BitmapFont paramBitmapFont)
  {
    int i = LemonadeStandCanvas.rgb(37, 226, 28);
    int j = LemonadeStandCanvas.rgb(0, 51, 0);
    int k = LemonadeStandCanvas.rgb(185, 255, 200);
    int m = LemonadeStandCanvas.rgb(50, 150, 50);
    if (!paramBoolean2)
      drawBevelButton(paramGraphics, m, k, j, paramRect, false);
    else if (paramBoolean1)
      drawBevelButton(paramGraphics, i, j, k, paramRect, false);
    else
      drawBevelButton(paramGraphics, i, k, j, paramRect, false);
    // The text is centred (anchor 17 is HCENTER|TOP) and raised by half a line from the middle:
    // for the 34x12 button at y 116 that is x 17 and y 122.
    paramBitmapFont.drawString(paramGraphics, paramString, paramRect.x + paramRect.width / 2, paramRect.y + paramRect.height / 2 - paramBitmapFont.getLineHeight() / 2 - 1, 17);
  }

  /**
   * Icons 0..3 show stock counts and icon 5 shows the dispatcher's remaining count; icon 4 gets no
   * number.
   */
  public final void drawStatusBar(Graphics paramGraphics)
  {
    paramGraphics.setColor(LemonadeStandCanvas.rgb(37, 226, 28));
    paramGraphics.fillRect(0, 0, 128, 29);
    paramGraphics.setColor(0);
    paramGraphics.drawLine(0, 29, 128, 29);
    for (int i = 0; i < 6; i++)
    {
      this.icons.drawTile(paramGraphics, GameData.columnX[i], GameData.columnSpans[i], i);
      // Anchor 24 is TOP|RIGHT, so each number ends at the icon's right edge plus the width of
      // "888", which leaves room for three digits.
      if (i < 4)
        this.textRenderer.drawString(paramGraphics, String.valueOf(this.game.getStock(i)), GameData.columnX[i] + this.icons.getTileWidth(i) + this.textRenderer.getStringWidth("888"), GameData.columnSpans[i], 24);
      else if (i == 5)
        this.textRenderer.drawString(paramGraphics, String.valueOf(this.game.dispatcher.remaining), GameData.columnX[i] + this.icons.getTileWidth(i) + this.textRenderer.getStringWidth("888"), GameData.columnSpans[i], 24);
    }
    drawPanel(paramGraphics, LemonadeStandCanvas.rgb(0, 110, 36), LemonadeStandCanvas.rgb(0, 51, 0), LemonadeStandCanvas.rgb(185, 255, 200), 14, 14, 75, 13);
    this.textRenderer.drawString(paramGraphics, formatPrice(this.game.cash), 87, 14, 24);
  }

  public void drawBottomBar(Graphics paramGraphics)
  {
    paramGraphics.setColor(LemonadeStandCanvas.rgb(37, 226, 28));
    paramGraphics.fillRect(1, 2, 128, 18);
    paramGraphics.setColor(0);
    paramGraphics.drawLine(1, 20, 128, 20);
    this.icons.drawTile(paramGraphics, 1, 2, 4);
    drawPanel(paramGraphics, LemonadeStandCanvas.rgb(0, 110, 36), LemonadeStandCanvas.rgb(0, 51, 0), LemonadeStandCanvas.rgb(185, 255, 200), 14, 2, 112, 13);
    this.textRenderer.drawString(paramGraphics, formatPrice(this.game.cash), 124, 2, 24);
  }

  /**
   * The last argument is a percentage (0..100) of the width to fill, and the outline then covers
   * width + 1 pixels; for example, width 60 at 50 fills 30.
   */
  public static final void drawProgressBar(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    paramGraphics.setColor(16777215);
    paramGraphics.fillRect(paramInt1, paramInt2, paramInt3 * paramInt5 / 100, paramInt4);
    paramGraphics.setColor(0);
    paramGraphics.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  /**
   * Takes fill, highlight and shadow colours, and leaves the corner pixels undrawn so the edges
   * look rounded. The translate is undone at the end, so callers keep their origin. The last flag
   * overlays a cross.
   */
  public static final void drawBevelButton(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, Rect paramRect, boolean paramBoolean)
  {
    paramGraphics.translate(paramRect.x, paramRect.y);
    paramGraphics.setColor(paramInt1);
    paramGraphics.fillRect(1, 1, paramRect.width - 2, paramRect.height - 2);
    paramGraphics.setColor(paramInt2);
    paramGraphics.drawLine(1, 0, paramRect.width - 2, 0);
    paramGraphics.drawLine(paramRect.width - 2, 1, paramRect.width - 2, 1);
    paramGraphics.drawLine(1, 1, 1, 1);
    paramGraphics.drawLine(1, paramRect.height - 2, 1, paramRect.height - 2);
    paramGraphics.drawLine(0, 1, 0, paramRect.height - 2);
    paramGraphics.setColor(paramInt3);
    paramGraphics.drawLine(1, paramRect.height - 1, paramRect.width - 2, paramRect.height - 1);
    paramGraphics.drawLine(paramRect.width - 1, 1, paramRect.width - 1, paramRect.height - 2);
    paramGraphics.drawLine(paramRect.width - 2, paramRect.height - 2, paramRect.width - 2, paramRect.height - 2);
    if (paramBoolean)
    {
      // white cross over the button
      paramGraphics.setColor(16777215);
      paramGraphics.drawLine(4, 4, paramRect.width - 5, paramRect.height - 5);
      paramGraphics.drawLine(4, 5, paramRect.width - 5, paramRect.height - 4);
      paramGraphics.drawLine(paramRect.width - 5, 4, 4, paramRect.height - 5);
      paramGraphics.drawLine(paramRect.width - 5, 5, 4, paramRect.height - 4);
    }
    paramGraphics.translate(-paramRect.x, -paramRect.y);
  }

  /**
   * Uses absolute coordinates. The right and bottom lines at x+w and y+h lie one pixel outside the
   * filled area.
   */
  public static final void drawPanel(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    paramGraphics.setColor(paramInt1);
    paramGraphics.fillRect(paramInt4, paramInt5, paramInt6, paramInt7);
    paramGraphics.setColor(paramInt2);
    paramGraphics.drawLine(paramInt4, paramInt5, paramInt4 + paramInt6, paramInt5);
    paramGraphics.drawLine(paramInt4, paramInt5, paramInt4, paramInt5 + paramInt7);
    paramGraphics.setColor(paramInt3);
    paramGraphics.drawLine(paramInt4 + paramInt6, paramInt5, paramInt4 + paramInt6, paramInt5 + paramInt7);
    paramGraphics.drawLine(paramInt4, paramInt5 + paramInt7, paramInt4 + paramInt6, paramInt5 + paramInt7);
  }

  public static final void drawBevelFrame(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, Rect paramRect)
  {
    paramGraphics.translate(paramRect.x, paramRect.y);
    paramGraphics.setColor(paramInt1);
    paramGraphics.fillRect(1, 1, paramRect.width - 2, paramRect.height - 2);
    paramGraphics.setColor(paramInt2);
    paramGraphics.drawLine(1, 1, 1, 1);
    paramGraphics.drawLine(paramRect.width - 2, 1, paramRect.width - 2, 1);
    paramGraphics.drawLine(0, 2, 0, paramRect.height - 3);
    paramGraphics.drawLine(2, 0, paramRect.width - 3, 0);
    paramGraphics.setColor(paramInt3);
    paramGraphics.drawLine(1, paramRect.height - 2, 1, paramRect.height - 2);
    paramGraphics.drawLine(paramRect.width - 2, paramRect.height - 2, paramRect.width - 2, paramRect.height - 2);
    paramGraphics.drawLine(2, paramRect.height - 1, paramRect.width - 3, paramRect.height - 1);
    paramGraphics.drawLine(paramRect.width - 1, 2, paramRect.width - 1, paramRect.height - 3);
    paramGraphics.translate(-paramRect.x, -paramRect.y);
  }

  /**
   * Maps any value into 0..base-1; for example, wrapIndex(-3, 10) gives 7 and wrapIndex(23, 10)
   * gives 3. The base must be positive. With base zero, a non-negative value throws
   * ArithmeticException and a negative one loops forever.
   */
  public static final int wrapIndex(int paramInt1, int paramInt2)
  {
    while (paramInt1 < 0)
      paramInt1 += paramInt2;
    int i = paramInt1 % paramInt2;
    if ((i <= -1) || (i >= paramInt2))
      throw new IllegalArgumentException("Assertion failed: ((rep > -1) && (rep < inModuleBase))");
    return i;
  }

  // Formats an amount in cents as "$d.cc", with a thousands separator from $1000 up
  public static final String formatPrice(int paramInt)
  {
    int i = 0;
    if (paramInt < 0)
    {
      i = 1;
      paramInt *= -1;
    }
    // Cents are zero-padded to two digits, so 5 becomes "0.05".
    int j = paramInt % 100;
    String str = String.valueOf(j);
    if (j < 10)
      str = new StringBuffer().append("0").append(j).toString();
    str = new StringBuffer().append(String.valueOf(paramInt / 100)).append(".").append(String.valueOf(str)).toString();
    // Only one separator is ever inserted: 123456 gives "1234.56" and then "$1,234.56", but
    // 123456789 gives "$1234,567.89".
    if (paramInt >= 100000)
      str = new StringBuffer().append(str.substring(0, str.length() - 6)).append(",").append(str.substring(str.length() - 6, str.length())).toString();
    // The sign goes after the dollar sign, so -250 gives "$-2.50".
    if (i != 0)
      str = new StringBuffer().append("-").append(str).toString();
    return new StringBuffer().append("$").append(str).toString();
  }

  /**
   * Both bounds are inclusive when min is non-negative or when both are negative. So (0, 100)
   * yields one of 101 values, and (-10, -3) yields one of -10..-3.
   */
  public static final int randomInRange(int paramInt1, int paramInt2)
  {
    int i = random.nextInt();
    if (paramInt1 >= 0)
    {
      int j = Math.abs(i);
      int k = paramInt2 - paramInt1 + 1;
      return j % k + paramInt1;
    }
    if (paramInt2 >= 0)
    {
      int j = Math.abs(i) % (paramInt2 - paramInt1);
      return j > paramInt2 ? paramInt2 - j : j;
    }
    int j = -paramInt1;
    int k = -paramInt2;
    return -(Math.abs(i) % (j - k + 1) + k);
  }

  /**
   * Reads "/<name>.str", which holds one signed count byte followed by that many modified-UTF-8
   * strings. Any failure returns null rather than a partial array, including a missing resource or
   * a count over 127.
   */
  public String[] loadStrings(String paramString)
  {
    String[] arrayOfString = null;
    Object localObject1 = null;
    Object localObject2 = null;
    try
    {
      DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(readResource(new StringBuffer().append("/").append(paramString).append(".str").toString())));
      byte b = localDataInputStream.readByte();
      arrayOfString = new String[b];
      for (int i = 0; i < b; i++)
        arrayOfString[i] = localDataInputStream.readUTF();
      localDataInputStream.close();
    }
    catch (Exception localException)
    {
      return null;
    }
    return arrayOfString;
  }

  /**
   * Returns null when the resource is absent or a read throws IOException, and any bytes read
   * before the failure are dropped. The path is used as given, so callers supply the leading "/".
   */
  public final byte[] readResource(String paramString)
  {
    int i = 0;
    byte[] arrayOfByte1 = new byte[1024];
    byte[] arrayOfByte2 = null;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(1024);
    try
    {
      InputStream localInputStream = getClass().getResourceAsStream(paramString);
      if (localInputStream != null)
      {
        do
          if ((i = localInputStream.read(arrayOfByte1)) != -1)
            localByteArrayOutputStream.write(arrayOfByte1, 0, i);
        while (i != -1);
        localInputStream.close();
        arrayOfByte2 = localByteArrayOutputStream.toByteArray();
        localByteArrayOutputStream.close();
      }
    }
    catch (IOException localIOException)
    {
    }
    return arrayOfByte2;
  }

  /**
   * Any failure, including a missing or undecodable file, yields null. The name gets a leading
   * "/".
   */
  public static final Image loadImage(String paramString)
  {
    Image localImage = null;
    try
    {
      localImage = Image.createImage(new StringBuffer().append("/").append(paramString).toString());
    }
    catch (Throwable localThrowable)
    {
    }
    return localImage;
  }

  /**
   * Splits on any one of the characters in the second string. Adjacent delimiters give empty
   * tokens, and a trailing delimiter adds none: "a,,b," with "," gives "a", "", "b". Empty input
   * gives one empty token.
   */
  public static final Vector split(String paramString1, String paramString2)
  {
    Vector localVector = new Vector();
    int i = 0;
    int j = 0;
    int k = paramString1.length();
    if (k == 0)
    {
      localVector.addElement("");
      return localVector;
    }
    while (i < k)
    {
      while (j < k)
      {
        if (paramString2.indexOf(paramString1.charAt(j)) >= 0)
          break;
        j++;
      }
      if (j < k)
        localVector.addElement(paramString1.substring(i, j));
      else
        localVector.addElement(paramString1.substring(i));
      j++;
      i = j;
    }
    return localVector;
  }
}
