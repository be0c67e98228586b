package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text from glyph tiles, found through a 256-entry character table for variable width or by
 * offset from firstChar for fixed width.
 */
public class BitmapFont
{
	TileSheet sheet;

	/** if true then this font has varible width characters */
	boolean variableWidth = true;

	/** first character in the char set so this font may represent */
	char firstChar;

	/** how many characters this font represents */
	private int glyphCount = 0;

	private int lineHeight = 0;

	private short[] advances;

	private short[] offsets;

	private int[] indexTable;

	private int extraValue = 0;

	/**
	 * creates a variable width font from a tile sheet and a glyph table.
	 * 
	 * @param sheet
	 *            the tiles holding the glyph images
	 * @param widthTable
	 *            glyph table: line height, glyph count, two skipped bytes,
	 *            one more short, then a character, advance and offset per glyph
	 */
	public BitmapFont( FrameAnimation sheet, byte[] widthTable )
	{
		this.sheet = sheet;
		indexTable = new int[ 256 ];

		try
		{
			// Reads big-endian shorts in the order listed above.
			DataInputStream dataInputStream = new DataInputStream( new ByteArrayInputStream( widthTable ) );
			int pos = 0;
			lineHeight = dataInputStream.readShort();

			glyphCount = dataInputStream.readShort();
			// These two single bytes are skipped.
			dataInputStream.readByte();
			dataInputStream.readByte();
			extraValue = dataInputStream.readShort();
		
			advances = new short[ glyphCount ];
			offsets = new short[ glyphCount ];
			char[] cs = new char[glyphCount ];
			
			for( int i = 0 ; i < glyphCount  ; i++ )
			{
				cs[ i ] = ( char ) dataInputStream.readShort();
				advances[ i ] = dataInputStream.readShort(); 
				offsets[ i ] = dataInputStream.readShort(); 
			}

			for ( int i = 0; i < 256; i++ )
				indexTable[ i ] = -1;// filler
			for ( int i = 0; i < glyphCount; i++ )
				indexTable[ cs[i ]  ]  = i;
		}
		catch ( Exception ex )
		{

		}
	}

	/**
	 * draws text to a GRAPHICS at x,y with the specified anchor.
	 * 
	 * only the BOTTOM, RIGHT and HCENTER anchor flags are taken into account.
	 * 
	 * @param g
	 *            graphics of canvas being used for drawing
	 * @param str
	 *            string to draw.
	 * @param x
	 *            screen x position relative to anchor
	 * @param y
	 *            screen y position relative to anchor
	 * @param anchor
	 *            anchor for x, y
	 */
	public void drawString( Graphics g, String str, int x, int y, int anchor )
	{
		if ( sheet == null )
			return;
		int baseX = x; 
		int baseY = y ;

		if ( ( anchor & Graphics.BOTTOM ) != 0 )
			baseY -= getLineHeight();

		if ( ( anchor & Graphics.RIGHT ) != 0 )
			baseX -= getStringWidth( str );
		else if ( ( anchor & Graphics.HCENTER ) != 0 )
			baseX -= getStringWidth( str ) / 2;

		for ( int i = 0; i < str.length(); i++ )
		{
			final char c = str.charAt( i );
			int index;
			
			if( variableWidth  )
				index = indexTable[ c ];
			else
				index = c - firstChar;

			if ( index >= 0 || index >= sheet.getTileCount() )
			{
				sheet.drawTile( g, baseX, baseY, index );
				if( variableWidth )
					baseX += ( advances[index] - offsets[ index ] );
				else
				baseX += sheet.getTileWidth( index );
			}
		}
	}

	/**
	 * returns the vertical space of a line in pixels.
	 * 
	 * @return the line height of the font..
	 */
	public int getLineHeight()
	{
		return lineHeight;
	}

	/**
	 * get the width in pixels of a string drawn with this font.
	 * 
	 * @param str
	 *            string to measure.
	 * 
	 * @return the width of the string
	 */
	public int getStringWidth( String str )
	{
		// Characters missing from the table add nothing to the width.
		if ( variableWidth )
		{
			int tmpCharWidth = 0;

			int length = str.length();
			int charindex;

			// Inner characters count advance minus offset, and the last counts its full tile
			// width: with advances 8,8, offsets 1,1 and 7-pixel tiles, "ab" measures 7 + 7 = 14.
			for ( int i = 0; i < length; i++ )
			{
				final char c = str.charAt( i );
				charindex = indexTable[ c ];
				if ( charindex >= 0 )
				{
					// for the last char we take its entire width in account
					if ( i < length - 1 )
					{
						tmpCharWidth -= offsets[ charindex ];
						tmpCharWidth +=  advances[ charindex ];
					}
					else
						tmpCharWidth += sheet.getTileWidth( charindex );
				}
			}
			return tmpCharWidth;
		}
		// Fixed-width fonts measure every character as tile 0's width.
		return sheet.getTileWidth( 0 ) * str.length();
	}

}
