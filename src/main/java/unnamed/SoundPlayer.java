/*
 * Keeps one shared list of media players created from resource files, and a player's index in the
 * list serves as its id. load picks a content type from the file extension, realizes the player
 * and makes it current. play deallocates a different current player before starting the requested
 * one. releaseAll closes the players and empties the list, which invalidates every earlier id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
   public static final SoundPlayer instance = new SoundPlayer();
   public boolean soundEnabled = true;
   private Vector players = new Vector(3);
   // This class, not Object's: on the desktop JVMs that host the emulator, Object belongs to the
   // runtime's own module and finds none of the game's resources.
   private final Class playerClass = this.getClass();
   private int currentIndex = -1;

   public synchronized int load(String fileName, int playCount) {
      // Returns -1 for an unknown extension, or when creating or realizing the player throws;
      // nothing is added to the list in either case.
      int playerIndex = -1;
      String typeHint = null;
      if (fileName.endsWith(".wav")) {
         typeHint = "audio/x-wav";
      } else if (!fileName.endsWith(".midm") && !fileName.endsWith(".midp") && !fileName.endsWith(".mid")) {
         if (fileName.endsWith(".tone")) {
            typeHint = "audio/x-tone-seq";
         } else if (fileName.endsWith(".mp3")) {
            typeHint = "audio/x-mp3";
         }
      } else {
         typeHint = "audio/midi";
      }

      if (typeHint == null) {
         return -1;
      } else {
         try {
            Player player = Manager.createPlayer(this.playerClass.getResourceAsStream("/" + fileName), typeHint);
            player.realize();
            // The current player is deallocated and the new one becomes current, so only one
            // stays allocated and playing the new one next deallocates no other.
            this.stopCurrent();
            this.players.addElement(player);
            playerIndex = this.players.size() - 1;
            this.currentIndex = playerIndex;
         } catch (Exception ex) {
         }

         return playerIndex;
      }
   }

   public synchronized void play(int id, int playCount) {
      // Nothing plays while soundEnabled is false.
      if (this.soundEnabled) {
         Object entry = this.players.elementAt(id);
         if (entry instanceof Long) {
            // packed tone: note in the high 32 bits, duration in the low 32 bits
            long data = (Long)entry;
            long freq = data >>> 32;
            long dur = data & 0xffffffffL;

            try {
               Manager.playTone((int)freq, (int)dur, 100);
            } catch (Exception ex) {
            }
         }

         if (entry instanceof Player) {
            Player player2 = (Player)entry;
            if (player2 != null) {
               try {
                  // Replaying the current id only resets its loop count and starts it again.
                  // Another id first deallocates the current player and takes its place.
                  if (this.currentIndex == id) {
                     player2.setLoopCount(playCount);
                     player2.start();
                  } else if (this.currentIndex >= 0) {
                     ((Player)this.players.elementAt(this.currentIndex)).deallocate();
                     this.currentIndex = id;
                     player2.setLoopCount(playCount);
                     player2.start();
                  } else {
                     this.currentIndex = id;
                     player2.setLoopCount(playCount);
                     player2.start();
                  }
               } catch (Exception ex) {
               }

            }
         }
      }
   }

   public synchronized void stopCurrent() {
      try {
         if (this.currentIndex > -1) {
            ((Player)this.players.elementAt(this.currentIndex)).deallocate();
         }
      } catch (Exception ex) {
      }

   }

   public void releaseAll() {
      try {
         // An IllegalStateException from close ends the loop, but the list is emptied regardless,
         // so ids start from 0 again on the next load.
         for(int i = 0; i < this.players.size(); ++i) {
            if (this.players.elementAt(i) instanceof Player) {
               ((Player)this.players.elementAt(i)).close();
            }
         }
      } catch (IllegalStateException ex) {
      }

      this.players.removeAllElements();
   }
}
