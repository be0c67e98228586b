/*
 * Shows a startup screen where four shape layers and a progress bar fade in from white while a
 * background thread counts ticks. The constructor reads every layer's rectangles from one resource
 * and starts the thread. run repaints every 50 ms while the canvas is shown; after duration ticks
 * it sets finished and notifies any thread waiting on this object. progress, 0 to 100, sets the
 * bar's fill, and game.messageLines are printed along the bottom.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends Canvas implements Runnable {
   public boolean finished;
   public int progress;
   private int phase;
   private int tick;
   private byte[][] sceneShapes;
   private byte[][] skyShapes;
   private byte[][] hillShapes;
   private byte[][] treeShapes;
   private byte[] barBounds;
   int duration;
   private GameDisplay game;

   public SplashCanvas(GameDisplay game) {
      this.finished = false;
      this.progress = 0;
      // Each row is one rectangle of x, y, width and height bytes. The resource is read in order
      // as 71, 7, 10 and 15 rows, 412 bytes in all.
      this.sceneShapes = new byte[71][4];
      this.skyShapes = new byte[7][4];
      this.hillShapes = new byte[10][4];
      this.treeShapes = new byte[15][4];
      this.barBounds = new byte[]{(byte)10, (byte)25, (byte)100, (byte)10};
      this.duration = 100;
      this.game = game;
      this.setFullScreenMode(true);
      this.phase = 1;
      this.tick = 0;
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/jd.blob"));
      this.readShapes(this.sceneShapes, stream);
      this.readShapes(this.skyShapes, stream);
      this.readShapes(this.hillShapes, stream);
      this.readShapes(this.treeShapes, stream);
      try {
         stream.close();
      } catch (IOException ex) {
      }
      (new Thread(this)).start();
   }

   /**
    * A read error stops filling, and the remaining bytes stay 0.
    */
   private void readShapes(byte[][] data, DataInputStream stream) {
      try {
         for(int row = 0; row < data.length; ++row) {
            for(int col = 0; col < data[row].length; ++col) {
               data[row][col] = stream.readByte();
            }
         }
      } catch (IOException ex) {
      }
   }

   public void paint(Graphics gfx) {
      gfx.setColor(16777215);
      gfx.fillRect(0, 0, 176, 204);
      int[] bars = new int[]{0, 0, 0, 0};
      // Each fade level ramps from 0 to 10 across ten ticks and then stays at 10. With duration
      // 100, the four ramps start at ticks 15, 45, 60 and 75.
      if (this.tick < this.duration - 85) {
         bars[0] = 0;
      } else if (this.tick <= this.duration - 75) {
         bars[0] = this.tick - (this.duration - 85);
      } else {
         bars[0] = 10;
      }

      if (this.tick < this.duration - 55) {
         bars[1] = 0;
      } else if (this.tick <= this.duration - 45) {
         bars[1] = this.tick - (this.duration - 55);
      } else {
         bars[1] = 10;
      }

      if (this.tick < this.duration - 40) {
         bars[2] = 0;
      } else if (this.tick <= this.duration - 30) {
         bars[2] = this.tick - (this.duration - 40);
      } else {
         bars[2] = 10;
      }

      if (this.tick < this.duration - 25) {
         bars[3] = 0;
      } else if (this.tick <= this.duration - 15) {
         bars[3] = this.tick - (this.duration - 25);
      } else {
         bars[3] = 10;
      }

      this.drawShapes(gfx, this.sceneShapes, 128, 128, 128, bars[0], 0);
      int shade = blend(128, bars[0]);
      gfx.setColor(shade, shade, shade);
      gfx.drawRect(30 + this.barBounds[0], 102 + this.game.offsetY + this.barBounds[1], this.barBounds[2] - 1, this.barBounds[3] - 1);
      gfx.setColor(blend(46, bars[0]), blend(2, bars[0]), blend(118, bars[0]));
      // The fill is inset 2 pixels, and its width is (100 - 4) * progress / 100, so progress 50
      // gives 48 pixels.
      gfx.fillRect(30 + this.barBounds[0] + 2, 102 + this.game.offsetY + this.barBounds[1] + 2, (this.barBounds[2] - 4) * this.progress / 100, this.barBounds[3] - 4);
      // A layer is drawn only once the layer before it has started to fade in.
      if (bars[1] > 0) {
         this.drawShapes(gfx, this.skyShapes, 46, 2, 118, bars[1], 1);
         if (bars[2] > 0) {
            this.drawShapes(gfx, this.hillShapes, 117, 88, 165, bars[2], 1);
            if (bars[3] > 0) {
               this.drawShapes(gfx, this.treeShapes, 192, 176, 224, bars[3], 1);
            }
         }
      }

      gfx.setColor(0);
      gfx.setFont(Font.getFont(0, 0, 8));
      if (this.game.messageLines == null) {
         return;
      }

      for(int i = 0; i < this.game.messageLines.length; ++i) {
         // Anchor 17 is HCENTER | TOP. Line i of n sits (n - i) font heights above the bottom, so
         // the last line ends at the bottom edge.
         gfx.drawString(this.game.messageLines[i], this.getWidth() / 2, this.getHeight() - (this.game.messageLines.length - i) * gfx.getFont().getHeight(), 17);
      }
   }

   // Fades a colour component from white (step 0) to its base value (step 10)
   private int blend(int baseColor, int tick) {
      return (10 - tick) * (255 - baseColor) / 10 + baseColor;
   }

   /**
    * Layer 1 shapes are shifted 40 right and 35 up from the layer 0 origin at (30, 102 + offsetY).
    * At step 5, blend(46, 5) = 5 * 209 / 10 + 46 = 150.
    */
   private void drawShapes(Graphics g, byte[][] shapes, int red, int green, int blue, int step, int layer) {
      g.setColor(this.blend(red, step), this.blend(green, step), this.blend(blue, step));

      for(int i = 0; i < shapes.length; ++i) {
         g.fillRect(30 + shapes[i][0] + 40 * layer, 102 + this.game.offsetY + shapes[i][1] - 35 * layer, shapes[i][2], shapes[i][3]);
      }
   }

   public void run() {
      while(true) {
         // Ticks advance only while the canvas is shown; otherwise the thread polls every 50 ms.
         if (this.isShown()) {
            if (this.tick < this.duration) {
               this.repaint(0, 0, 176, 204);
               ++this.tick;

               try {
                  Thread.sleep(50L);
               } catch (InterruptedException ex) {
               }
               continue;
            }

            // With duration 100, tick goes back to 45, so a later paint shows the first layer and
            // the bar in full but none of the three later layers.
            this.tick = this.duration - 55;
            this.finished = true;
            synchronized(this) {
               this.notify();
               return;
            }
         }

         try {
            Thread.sleep(50L);
         } catch (InterruptedException ex) {
         }
      }
   }
}
