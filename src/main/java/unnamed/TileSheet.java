/*
 * Cuts an image into equal tiles, numbered row by row, and draws one tile at a time by clipping to
 * the tile's cell on screen. setSheet derives the tile count, columns and rows from the image
 * size, and drawTile uses them to place the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSheet
{
	protected Image image;
	protected int tileCount;

	private int columns;

	private int rows;

	private int tileWidth;

	private int tileHeight;

	protected TileSheet()
	{
	}

	public TileSheet( Image tileImage, int width, int height )
	{
		setSheet( tileImage, width, height );

	}

	public int getTileCount()
	{
		return tileCount;
	}

	public int getTileWidth( int tileIndex )
	{
		return tileWidth;
	}

	public int getTileHeight( int tileIndex )
	{
		return tileHeight;
	}

	public void setSheet( Image tileImage, int width, int height ) throws NullPointerException
	{
		image = tileImage;
		tileWidth = width;
		tileHeight = height;
		// Leftover pixels are dropped: a 64 by 40 image with 16 by 16 tiles gives 4 * 2 = 8 tiles.
		tileCount = ( image.getWidth() / width ) * ( image.getHeight() / height );
		columns = image.getWidth() / tileWidth;
		rows = image.getHeight() / tileHeight;
	}

	public void drawTile( Graphics g, int x, int y, int tileIndex )
	{
		if ( tileWidth == 0 || tileHeight == 0 )
			return;
		if ( tileCount > 1 )
		{
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipWidth = g.getClipWidth();
			final int clipHeight = g.getClipHeight();

			// Skips a tile whose top-left corner lies past the right or bottom edge of the current
			// clip.
			if ( Math.max( x, clipX ) > clipX + clipWidth || Math.max( y, clipY ) > clipY + clipHeight )
				return;

			final int frameXIndex = tileIndex % columns;
			final int frameYIndex = tileIndex / columns;
			final int frameX = frameXIndex * tileWidth;
			final int frameY = frameYIndex * tileHeight;
			// With 4 columns, tile 6 sits at column 2, row 1; the whole image is drawn shifted so
			// that only that cell shows, then the caller's clip is put back.
			g.setClip( x, y, tileWidth, tileHeight );
			g.drawImage( image, x - frameX, y - frameY, Graphics.TOP | Graphics.LEFT );
			g.setClip( clipX, clipY, clipWidth, clipHeight );
		}
		else
			g.drawImage( image, x, y, Graphics.TOP | Graphics.LEFT );
	}
}
