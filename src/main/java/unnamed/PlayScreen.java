/*
 * Runs the screen where the simulation in GameState plays out and is drawn. onActive(true) loads
 * the images and sounds for the current location and resets the state. Each onTick then advances
 * the state by the elapsed time, marks areas for repaint, and may play one sound for a sale or a
 * customer reaction; once the state leaves 0, it switches to screen 0. drawContent paints the
 * background, the stand, the customers in depth order with their bubbles, the cash and the status
 * bar. While introPlaying is set, ticks do nothing and only a PAUSED screen is drawn, until action
 * -9996 clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen extends BaseCanvas {
   public boolean introPlaying;
   private GameScreens app;
   private GameState state;
   private Image backgroundImage;
   private Image cashImage;
   private BitmapFont textRenderer;
   private FrameAnimation client;
   private Image standImage;
   private TileSheet bubbles;
   private long lastTime;
   private int cashX = 0;
   private int cashY = 0;
   /**
    * Set by the -9996 action during play; the next tick then calls state.finish instead of
    * advancing.
    */
   private boolean skipRequested;
   private int saleSound;
   private int happySound;
   private int unhappySound;

   public PlayScreen(GameScreens app, GameState state, BitmapFont textRenderer) {
      super(app);
      this.app = app;
      this.state = state;
      this.textRenderer = textRenderer;
   }

   public void startIntro() {
      this.introPlaying = true;
      this.setLabel(0, "Ok", GameData.okButton, 5);
      this.setLabel(1, "", GameData.skipButton, 0);
   }

   public void onActive(boolean active) {
      if (active) {
         this.skipRequested = false;
         this.cashImage = GameScreens.loadImage("Cash.png");
         this.client = new FrameAnimation(GameScreens.loadImage("client.png"), this.app.readResource("/Client.bmm"));
         String standFile;
         // unlocked[5] wins over unlocked[4]. At a covered location WoodStand.png becomes
         // WoodStand1.png; otherwise it becomes WoodStand2.png.
         if (this.state.unlocked[5]) {
            standFile = "LemonStand.png";
         } else if (this.state.unlocked[4]) {
            standFile = "WoodStand.png";
         } else {
            standFile = "Stand.png";
         }

         int variant = 2;
         if (this.state.location.covered) {
            variant = 1;
         }

         // inserts the variant number before the ".png" extension
         this.standImage = GameScreens.loadImage(standFile.substring(0, standFile.length() - 4) + variant + standFile.substring(standFile.length() - 4, standFile.length()));
         Image bubbleSheet = GameScreens.loadImage("Bubbles.png");
         // The sheet is cut into four equal-width tiles, one for each bubble frame 0 to 3 that
         // drawContent picks.
         this.bubbles = new TileSheet(bubbleSheet, bubbleSheet.getWidth() / 4, bubbleSheet.getHeight());
         this.backgroundImage = GameScreens.loadImage(GameData.imageFiles[this.state.location.id]);
         this.cashX = GameData.cashPositions[this.state.location.id][0];
         this.cashY = GameData.cashPositions[this.state.location.id][1];
         // Restarting the clock here keeps the time spent off this screen out of the first
         // advance.
         this.lastTime = this.app.currentTime();
         this.state.reset();
         if (this.introPlaying) {
            this.setLabel(0, "Ok", GameData.okButton, 5);
            this.setLabel(1, "", GameData.skipButton, 0);
         } else {
            this.setLabel(0, "Skip", GameData.okButton, 5);
            this.setLabel(1, ">>", GameData.skipButton, 5);
         }

         if (this.state.options[0] == 1) {
            this.saleSound = SoundPlayer.instance.load("sale.wav", 2);
            this.happySound = SoundPlayer.instance.load("happy.wav", 2);
            this.unhappySound = SoundPlayer.instance.load("unhappy.wav", 2);
         }
      } else {
         this.backgroundImage = null;
         this.standImage = null;
         this.cashImage = null;
         this.client = null;
         this.bubbles = null;
         SoundPlayer.instance.releaseAll();
      }

   }

   /**
    * Projects map coordinates onto the scene: screenX(100, 150) = 250 - 227 = 23 and screenY(100,
    * 150) = (150 - 100 + 48) / 2 - 2 = 47. Raising row moves a point right and down, and raising
    * col moves it right and up. The division truncates.
    */
   public static final int screenX(int col, int row) {
      return col + row - 216 - 11;
   }

   public static final int screenY(int col, int row) {
      return (row - col + 48) / 2 - 2;
   }

   /**
    * Switches the pressed slot's paintOp to 7, and onAction sets it back to 5. During the intro
    * only -9996 is handled.
    */
   protected void onSoftKey(int key) {
      if (this.introPlaying) {
         if (key == -9996) {
            this.setLabel(0, "Ok", GameData.okButton, 7);
         }
      } else if (key == -9996) {
         this.setLabel(0, "Skip", GameData.okButton, 7);
      } else if (key == -9997) {
         this.setLabel(1, ">>", GameData.skipButton, 7);
      }

   }

   protected void onAction(int action) {
      if (this.introPlaying) {
         if (action == -9996) {
            this.introPlaying = false;
            this.resetClip();
            // The clock restarts so the paused time is not fed into the first advance. resetClip
            // repaints the whole screen over the PAUSED text.
            this.lastTime = this.app.currentTime();
            this.setLabel(0, "Skip", GameData.okButton, 5);
            this.setLabel(1, ">>", GameData.skipButton, 5);
         }

      } else if (action == -9997) {
         // Toggles between 1 and 10; any other speed becomes 10.
         if (this.state.speed == 10) {
            this.state.speed = 1;
         } else {
            this.state.speed = 10;
         }

         this.setLabel(1, ">>", GameData.skipButton, 5);
      } else {
         if (action == -9996) {
            this.setLabel(0, "Skip", GameData.okButton, 5);
            this.skipRequested = true;
         }

      }
   }

   public void onTick(long now) {
      if (!this.introPlaying) {
         if (this.state.state == 0) {
            if (this.skipRequested) {
               this.state.finish();
            } else {
               int prevSales = this.state.cupsSold;
               int prevHappy = this.state.happyCount;
               int prevUnhappy = this.state.unhappyCount;
               long elapsed = now - this.lastTime;
               this.state.advance(elapsed);
               this.lastTime = now;
               // A dirty state needs the whole screen repainted. Otherwise only the scene below
               // the 38-row top band is repainted.
               if (this.state.dirty) {
                  this.resetClip();
                  this.state.dirty = false;
               } else {
                  this.setClipBounds(0, 38, 176, 180);
               }

               // Sounds play only at speed 1 with options[0] set to 1, and at most one plays per
               // tick. A sale beats a happy reaction, which beats an unhappy one.
               if (this.state.speed == 1) {
                  if (this.state.options[0] == 1) {
                     if (this.state.cupsSold > prevSales) {
                        // releaseAll empties SoundPlayer's list, so the ids loaded in onActive no
                        // longer apply. The sound is loaded again and played through its new id.
                        SoundPlayer.instance.releaseAll();
                        this.saleSound = SoundPlayer.instance.load("sale.wav", 2);
                        SoundPlayer.instance.play(this.saleSound, 1);
                     } else if (this.state.happyCount > prevHappy) {
                        SoundPlayer.instance.releaseAll();
                        this.happySound = SoundPlayer.instance.load("happy.wav", 2);
                        SoundPlayer.instance.play(this.happySound, 1);
                     } else if (this.state.unhappyCount > prevUnhappy) {
                        SoundPlayer.instance.releaseAll();
                        this.unhappySound = SoundPlayer.instance.load("unhappy.wav", 2);
                        SoundPlayer.instance.play(this.unhappySound, 1);
                     }
                  }

               }
            }
         } else {
            this.app.switchScreen(0);
         }
      }
   }

   public void drawContent(Graphics g) {
      if (!this.introPlaying) {
         g.setColor(rgb(0, 153, 51));
         g.fillRect(0, 0, 176, 204);
         g.drawImage(this.backgroundImage, 0, 38, Graphics.TOP | Graphics.LEFT);
         // Stand, customers and bubbles are drawn with y counted from row 38, the top of the
         // background. The translate is undone before the cash and the status bar.
         g.translate(0, 38);
         Walker[] visible = new Walker[16];
         int visibleCount = 0;

         for(int i = 0; i < 16; ++i) {
            Walker customer = this.state.customers[i];
            // Customers in states 0 and 4 are not drawn; the customers array is read as holding 16
            // entries.
            if (customer.state != 4 && customer.state != 0) {
               visible[visibleCount++] = customer;
            }
         }

         // After sorting, customers run down the screen, so those further back are drawn first and
         // nearer ones overlap them.
         this.sortByDepth(visible, visibleCount);
         int standDrawX = GameData.standX[this.state.location.id][this.state.columnIndex];
         int standDrawY = GameData.standY[this.state.location.id][this.state.columnIndex] - 38;
         boolean standDrawn = false;

         for(int i = 0; i < visibleCount; ++i) {
            Walker customer = visible[i];
            int cx = customer.posX;
            int cy = customer.posY;
            // Queued customers in states 2 and 3 are placed by their queue index, not their own
            // position. Index 2, for example, sits two standStep offsets from standBase.
            if (customer.state == 2 || customer.state == 3) {
               int queuePos = this.state.dispatcher.indexOfCustomer(customer);
               cx = this.state.location.standBaseX + queuePos * this.state.location.standStepX;
               cy = this.state.location.standBaseY + queuePos * this.state.location.standStepY;
            }

            int sx = screenX(cx, cy);
            int sy = screenY(cx, cy);
            // the stand is drawn once, before the first customer standing in front of it
            if (!standDrawn && standDrawY < sy) {
               g.drawImage(this.standImage, standDrawX, standDrawY, Graphics.TOP | Graphics.LEFT);
               standDrawn = true;
            }

            if (customer.state != 0 && customer.state != 4) {
               this.client.drawTile(g, sx, sy, customer.getAnimIndex());
               int bubbleFrame = 0;
               // Flags are checked in priority order: bit 1 gives frame 0, bit 2 frame 1, bit 4
               // frame 2, and any of 16 to 128 frame 3. Flags 6 give frame 1, and flags of only 8
               // leave frame 0.
               if (customer.bubbleFlags != 0) {
                  int bubbleX = screenX(cx + 20, cy - 15);
                  int bubbleY = screenY(cx + 20, cy - 15);
                  if ((1 & customer.bubbleFlags) != 0) {
                     bubbleFrame = 0;
                  } else if ((2 & customer.bubbleFlags) != 0) {
                     bubbleFrame = 1;
                  } else if ((4 & customer.bubbleFlags) != 0) {
                     bubbleFrame = 2;
                  } else if ((128 & customer.bubbleFlags) != 0 || (64 & customer.bubbleFlags) != 0 || (32 & customer.bubbleFlags) != 0 || (16 & customer.bubbleFlags) != 0) {
                     bubbleFrame = 3;
                  }

                  this.bubbles.drawTile(g, bubbleX, bubbleY, bubbleFrame);
               }
            }
         }

         // If no customer stands in front of the stand, the stand is drawn after all of them.
         if (!standDrawn) {
            g.drawImage(this.standImage, standDrawX, standDrawY, Graphics.TOP | Graphics.LEFT);
         }

         g.translate(0, -38);
         if (this.state.cashHeight != 0) {
            g.drawImage(this.cashImage, this.cashX, this.cashY + this.state.cashHeight, Graphics.TOP | Graphics.LEFT);
         }

         // The status bar is redrawn only when the clip reaches into the top band.
         if (g.getClipY() < 39) {
            this.app.drawStatusBar(g);
         }

      } else {
         g.setColor(rgb(0, 153, 51));
         g.fillRect(0, 0, 176, 204);
         this.textRenderer.drawString(g, "PAUSED", 88, 102, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   // Moves the nearest customer to the front, then insertion-sorts the rest by screen depth
   private void sortByDepth(Walker[] list, int count) {
      int minIndex = 0;
      Walker nearest = list[minIndex];

      int i;
      for(i = 1; i < count; ++i) {
         if (screenY(list[i].posX, list[i].posY) < screenY(nearest.posX, nearest.posY)) {
            minIndex = i;
            nearest = list[i];
         }
      }

      for(i = minIndex; i > 0; --i) {
         list[i] = list[i - 1];
      }

      list[0] = nearest;

      // The smallest element sits at index 0 and acts as a sentinel, so the inner loop stops by j
      // = 1 without a bounds check. Depth here uses each customer's own posX and posY.
      for(i = 2; i < count; ++i) {
         int j = i;
         Walker current = list[j];

         for(; screenY(list[j - 1].posX, list[j - 1].posY) > screenY(current.posX, current.posY); --j) {
            list[j] = list[j - 1];
         }

         list[j] = current;
      }

   }
}
