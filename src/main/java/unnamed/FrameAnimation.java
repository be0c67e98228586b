/*
 * Reads a table of frame rectangles from binary data and draws one frame of a shared sheet image
 * by clipping to that frame's area. The constructor fills the frames array and the inherited
 * image, and every other method reads them, so loadFrames must have run first. The count and size
 * getters report per-frame values from the table. When the table holds fewer than two frames,
 * drawTile ignores it and draws the whole image.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation extends TileSheet
{
  /**
   * One entry per record in the data, in file order; tileIndex in the getters and drawTile indexes
   * this array directly.
   */
  protected Glyph[] frames;

  public FrameAnimation(Image sheetImage, byte[] data)
  {
    loadFrames(sheetImage, data);
  }

  public void loadFrames(Image sheetImage, byte[] data)
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    // If the data ends early, the IOException is dropped and slots after the last one created stay
    // null.
    try
    {
      this.image = sheetImage;
      // Layout: a big-endian short count, then six shorts per frame (12 bytes each), so 3 frames
      // take 2 + 36 bytes.
      short count = in.readShort();
      this.frames = new Glyph[count];
      for (int i = 0; i < count; i++)
      {
        Glyph glyph = this.frames[i] = new Glyph();
        glyph.srcX = in.readShort();
        glyph.srcY = in.readShort();
        glyph.width = in.readShort();
        glyph.height = in.readShort();
        glyph.xOffset = in.readShort();
        glyph.yOffset = in.readShort();
      }
    }
    catch (IOException ex)
    {
    }
  }

  public int getTileCount()
  {
    return this.frames.length;
  }

  public int getTileWidth(int tileIndex)
  {
    return this.frames[tileIndex].width;
  }

  public int getTileHeight(int tileIndex)
  {
    return this.frames[tileIndex].height;
  }

  public void drawTile(Graphics g, int x, int y, int tileIndex)
  {
    // With zero or one frame the table is not used and the sheet is drawn at x, y unclipped.
    if (this.frames.length > 1)
    {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      Glyph glyph = this.frames[tileIndex];
      // Intersects the frame's screen rectangle at (x + srcX, y + srcY) with the caller's clip, so
      // drawing never leaves the existing clip.
      int left = Math.max(x + glyph.srcX, clipX);
      int top = Math.max(y + glyph.srcY, clipY);
      // clip to the frame's rectangle, then draw the whole sheet shifted so the frame lands there
      g.setClip(left, top, Math.min(x + glyph.srcX + glyph.width, clipX + clipWidth) - left, Math.min(y + glyph.srcY + glyph.height, clipY + clipHeight) - top);
      // Sheet column xOffset lands at screen x + srcX; for example x 10, srcX 3, xOffset 20 puts
      // the image at -7, so column 20 shows at 13.
      g.drawImage(this.image, x - glyph.xOffset + glyph.srcX, y - glyph.yOffset + glyph.srcY, Graphics.TOP | Graphics.LEFT);
      // Restores the caller's clip so later drawing is not limited to this frame.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    else
    {
      g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
