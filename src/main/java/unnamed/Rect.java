/*
 * A mutable integer rectangle given by position and size.
 */
package unnamed;

public final class Rect
{
	public int x = 0, y = 0;

	public int width = 0, height = 0 ;

	public Rect()
	{
	}

	public Rect( Rect rect )
	{
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
	}

	public Rect( int i, int j, int k, int l )
	{
		x = i;
		y = j;
		width = k;
		height = l;
	}

	public String toString()
	{
		return "(" + x + ", " + y + ", " + width + ", " + height + ")";
	}

	public void setBounds( int i, int j, int k, int l )
	{
		x = i;
		y = j;
		width = k;
		height = l;
	}

	public void union( int i, int j, int k, int l )
	{
		// Grows to the bounding box of itself and the given rectangle, so (0, 0, 10, 10) joined
		// with (5, 5, 10, 10) gives (0, 0, 15, 15).
		setBounds( Math.min( x, i ), Math.min( y, j ), Math.max( x + width, i + k )
				- Math.min( x, i ), Math.max( y + height, j + l ) - Math.min( y, j ) );
	}
}
