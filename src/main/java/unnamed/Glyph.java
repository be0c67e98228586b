/*
 * Holds six public short fields for one glyph; it has no behaviour.
 */
package unnamed;

final class Glyph
{
	public short srcX, srcY, width, height, xOffset, yOffset ;
}
