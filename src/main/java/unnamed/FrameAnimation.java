package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation extends TileSheet
{
  protected Glyph[] frames;

  public FrameAnimation(Image paramImage, byte[] paramArrayOfByte)
  {
    loadFrames(paramImage, paramArrayOfByte);
  }

  /**
   * The data is a short frame count followed by six shorts per frame. A read error stops filling
   * and leaves the remaining entries null.
   */
  public void loadFrames(Image paramImage, byte[] paramArrayOfByte)
  {
    DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(paramArrayOfByte));
    try
    {
      this.image = paramImage;
      short s = localDataInputStream.readShort();
      this.frames = new Glyph[s];
      for (int i = 0; i < s; i++)
      {
        Glyph localGlyph = this.frames[i] = new Glyph();
        localGlyph.srcX = localDataInputStream.readShort();
        localGlyph.srcY = localDataInputStream.readShort();
        localGlyph.width = localDataInputStream.readShort();
        localGlyph.height = localDataInputStream.readShort();
        localGlyph.xOffset = localDataInputStream.readShort();
        localGlyph.yOffset = localDataInputStream.readShort();
      }
    }
    catch (IOException localIOException)
    {
    }
  }

  public int getTileCount()
  {
    return this.frames.length;
  }

  public int getTileWidth(int paramInt)
  {
    return this.frames[paramInt].width;
  }

  public int getTileHeight(int paramInt)
  {
    return this.frames[paramInt].height;
  }

  /**
   * A sheet with one frame is drawn whole at (x, y), and the index is ignored. Otherwise the sheet
   * pixel at (xOffset, yOffset) lands at (x + srcX, y + srcY), and the current clip is restored
   * afterwards.
   */
  public void drawTile(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.frames.length > 1)
    {
      int i = paramGraphics.getClipX();
      int j = paramGraphics.getClipY();
      int k = paramGraphics.getClipWidth();
      int m = paramGraphics.getClipHeight();
      Glyph localGlyph = this.frames[paramInt3];
      int n = Math.max(paramInt1 + localGlyph.srcX, i);
      int i1 = Math.max(paramInt2 + localGlyph.srcY, j);
      // clip to the frame's rectangle, then draw the whole sheet shifted so the frame lands there
      paramGraphics.setClip(n, i1, Math.min(paramInt1 + localGlyph.srcX + localGlyph.width, i + k) - n, Math.min(paramInt2 + localGlyph.srcY + localGlyph.height, j + m) - i1);
      paramGraphics.drawImage(this.image, paramInt1 - localGlyph.xOffset + localGlyph.srcX, paramInt2 - localGlyph.yOffset + localGlyph.srcY, 20);
      paramGraphics.setClip(i, j, k, m);
    }
    else
    {
      paramGraphics.drawImage(this.image, paramInt1, paramInt2, 20);
    }
  }
}
