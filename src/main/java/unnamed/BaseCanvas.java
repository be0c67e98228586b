/*
 * Base for the game's full-screen canvases. It fixes the logical screen at 176 by 204, turns key
 * codes into actions for GameScreens.onKey, and repaints only a pending dirty rectangle.
 * Subclasses request areas through setClip, setClipBounds or setLabel; paint then clips to that
 * area and calls drawContent followed by the game's overlay. Nothing is drawn while
 * game.transitioning is set, and the pending area waits until it clears. Static helpers wrap text
 * into pages and draw frames, panels and buttons.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
   /**
    * Two soft-key slots. labels[i] and paintOps[i] change together in setLabel, and a change to
    * either one marks the given area for repaint.
    */
   public String[] labels = new String[2];
   public int[] paintOps = new int[2];
   protected GameScreens game;
   Rect clipRect = new Rect();
   boolean clipDirty = false;
   private int[] softKeyCodes = new int[2];

   protected BaseCanvas(GameScreens game) {
      this.game = game;
      this.setFullScreenMode(true);
      // getGameAction maps the right soft key (-7) to -9996 and the left soft key (-6) to -9997.
      this.softKeyCodes[0] = -7;
      this.softKeyCodes[1] = -6;
   }

   protected final void hideNotify() {
   }

   protected final void showNotify() {
   }

   /**
    * The size is fixed whatever the device reports, so every layout constant assumes 176 by 204.
    */
   public final int getWidth() {
      return 176;
   }

   public final int getHeight() {
      return 204;
   }

   /**
    * Digits, pound and star pass through as their raw key codes. FIRE is remapped so it arrives as
    * the same value as the right soft key, -9996.
    */
   public final int getGameAction(int keyCode) {
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_POUND || keyCode == KEY_STAR) {
         return keyCode;
      } else if (keyCode == this.softKeyCodes[0]) {
         return -9996;
      } else if (keyCode == this.softKeyCodes[1]) {
         return -9997;
      } else {
         int action = super.getGameAction(keyCode);
         if (action == FIRE) {
            action = -9996;
         }

         return action;
      }
   }

   /**
    * The first call for a slot always stores, since its label starts null. Repeating the same text
    * and paintOp marks nothing for repaint.
    */
   public void setLabel(int index, String label, Rect clip, int paintOp) {
      if (this.labels[index] == null || !this.labels[index].equals(label) || this.paintOps[index] != paintOp) {
         this.labels[index] = label;
         this.paintOps[index] = paintOp;
         if (!this.game.transitioning) {
            this.setClip(clip);
         }

      }
   }

   public void resetClip() {
      this.setClipBounds(0, 0, 176, 204);
   }

   public void setClip(Rect r) {
      this.setClipBounds(r.x, r.y, r.width, r.height);
   }

   // Grows the pending repaint area; areas fully off screen are ignored
   public void setClipBounds(int x, int y, int w, int h) {
      if (x + w > 0 && y + h > 0 && x < 176 && y < 204) {
         // While clipDirty is false, clipRect still holds the last painted area, so it is
         // overwritten rather than grown with union.
         if (this.clipDirty) {
            this.clipRect.union(x, y, w, h);
         } else {
            this.clipRect.x = x;
            this.clipRect.y = y;
            this.clipRect.width = w;
            this.clipRect.height = h;
            this.clipDirty = true;
         }

      }
   }

   /**
    * Presses go to onKey with 0 and releases with 1; repeats are dropped.
    */
   protected final void keyPressed(int key) {
      this.game.onKey(this.getGameAction(key), 0);
   }

   protected final void keyReleased(int key) {
      this.game.onKey(this.getGameAction(key), 1);
   }

   protected final void keyRepeated(int key) {
   }

   protected final void paint(Graphics g2d) {
      // During a transition the dirty flag stays set, so the same area is painted on a later paint
      // call.
      if (this.clipDirty && !this.game.transitioning) {
         // Cleared before drawing, so areas requested while drawContent runs form a new pending
         // area instead of joining the one being painted.
         this.clipDirty = false;
         g2d.setClip(this.clipRect.x, this.clipRect.y, this.clipRect.width, this.clipRect.height);
         this.drawContent(g2d);
         this.game.drawOverlay(g2d);
      }
   }

   protected void onActive(boolean active) {
   }

   protected void onSoftKey(int keyCode) {
   }

   protected void onAction(int action) {
   }

   protected void onTick(long time) {
   }

   protected abstract void drawContent(Graphics g);

   /**
    * Expects 0..255 components and packs them as 0xRRGGBB, so rgb(0, 153, 51) gives 39219.
    * Components are added, not masked, so a value over 255 spills into the next component.
    */
   public static final int rgb(int r, int g, int b) {
      return (r << 16) + (g << 8) + b;
   }

   /**
    * Returns a Vector of pages, each a Vector of line strings. maxLines is bounds.height /
    * lineHeight, so a 40-pixel area with a 10-pixel font gives 4-line pages. A word wider than
    * bounds.width is never split; it gets a line of its own.
    */
   public static final Vector wrapText(String text, Rect bounds, BitmapFont font) {
      Vector pages = new Vector();
      Vector paragraphs = GameScreens.split(text, "\n|");
      int lineHeight = font.getLineHeight();
      int maxLines = bounds.height / lineHeight;
      Vector currentPage = new Vector();

      for(int i = 0; i < paragraphs.size(); ++i) {
         Vector words = GameScreens.split((String)paragraphs.elementAt(i), " ");
         Enumeration wordEnum = words.elements();
         String line = "";

         while(wordEnum.hasMoreElements()) {
            String word = (String)wordEnum.nextElement();
            if (!word.equals("")) {
               String testLine;
               if (line == "") {
                  testLine = word;
               } else {
                  testLine = line + " " + word;
               }

               // A line must be strictly narrower than bounds.width to take the word.
               if (font.getStringWidth(testLine) < bounds.width) {
                  line = testLine;
               } else {
                  // A zero-width line is written only if the page already has lines, so a page
                  // never opens with a blank line.
                  if (font.getStringWidth(line) > 0 || currentPage.size() > 0) {
                     currentPage.addElement(line);
                  }

                  line = word;
                  // The page closes as soon as it holds maxLines lines; the word that did not fit
                  // carries over in line.
                  if (currentPage.size() >= maxLines) {
                     pages.addElement(currentPage);
                     currentPage = new Vector();
                  }
               }
            }
         }

         if (font.getStringWidth(line) > 0 || currentPage.size() > 0) {
            currentPage.addElement(line);
         }

         if (currentPage.size() >= maxLines) {
            pages.addElement(currentPage);
            currentPage = new Vector();
         }
      }

      if (currentPage.size() > 0) {
         pages.addElement(currentPage);
      }

      return pages;
   }

   /**
    * Fills r row by row, then adds a black shadow. It draws height/2 rows just below r, shifted
    * one pixel right, and single pixels in the column right of r from one row below its top. A
    * height of 10 gives 5 shadow rows.
    */
   public static final void drawFrame(Graphics g, Rect r, int color) {
      g.setColor(color);

      int i;
      for(i = 0; i < r.height; ++i) {
         g.drawLine(r.x, r.y + i, r.x + r.width - 1, r.y + i);
      }

      g.setColor(0);

      for(i = 0; i < r.height / 2; ++i) {
         g.drawLine(r.x + 1, r.y + r.height + i, r.x + 1 + r.width - 1, r.y + r.height + i);
         g.drawLine(r.x + 1 + r.width - 1, r.y + 1 + i, r.x + 1 + r.width - 1, r.y + 1 + i);
      }

   }

   /**
    * Draws relative to the rect's corner and undoes the translate at the end, so the Graphics
    * origin is unchanged on return. The fill is inset one pixel; highlight covers the top and left
    * edges and shadow the bottom and right, and the outer corner pixels stay unpainted.
    */
   public static final void drawInsetPanel(Graphics g2d, int fill, int highlight, int shadow, Rect rect) {
      g2d.translate(rect.x, rect.y);
      g2d.setColor(fill);
      g2d.fillRect(1, 1, rect.width - 2, rect.height - 2);
      g2d.setColor(highlight);
      g2d.drawLine(1, 0, rect.width - 2, 0);
      g2d.drawLine(rect.width - 2, 1, rect.width - 2, 1);
      g2d.drawLine(1, 1, 1, 1);
      g2d.drawLine(1, rect.height - 2, 1, rect.height - 2);
      g2d.drawLine(0, 1, 0, rect.height - 2);
      g2d.setColor(shadow);
      g2d.drawLine(1, rect.height - 1, rect.width - 2, rect.height - 1);
      g2d.drawLine(rect.width - 1, 1, rect.width - 1, rect.height - 2);
      g2d.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
      g2d.translate(-rect.x, -rect.y);
   }

   /**
    * Unlike the other panels, the edges sit at x + width and y + height, one pixel beyond the
    * fill, so the drawn area is width + 1 by height + 1.
    */
   public static final void drawRaisedPanel(Graphics g2d, int fill, int highlight, int shadow, Rect rect) {
      g2d.setColor(fill);
      g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
      g2d.setColor(highlight);
      g2d.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
      g2d.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
      g2d.setColor(shadow);
      g2d.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
      g2d.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
   }

   /**
    * Edge lines stop two pixels short of each corner, and a single pixel sits diagonally inside
    * each corner to round it. The border colour covers the top and left, the shadow colour the
    * bottom and right.
    */
   public static final void drawButton(Graphics g2d, int fill, int border, int shadow, Rect rect) {
      g2d.translate(rect.x, rect.y);
      g2d.setColor(fill);
      g2d.fillRect(1, 1, rect.width - 2, rect.height - 2);
      g2d.setColor(border);
      g2d.drawLine(1, 1, 1, 1);
      g2d.drawLine(rect.width - 2, 1, rect.width - 2, 1);
      g2d.drawLine(0, 2, 0, rect.height - 3);
      g2d.drawLine(2, 0, rect.width - 3, 0);
      g2d.setColor(shadow);
      g2d.drawLine(1, rect.height - 2, 1, rect.height - 2);
      g2d.drawLine(rect.width - 2, rect.height - 2, rect.width - 2, rect.height - 2);
      g2d.drawLine(2, rect.height - 1, rect.width - 3, rect.height - 1);
      g2d.drawLine(rect.width - 1, 2, rect.width - 1, rect.height - 3);
      g2d.translate(-rect.x, -rect.y);
   }
}
