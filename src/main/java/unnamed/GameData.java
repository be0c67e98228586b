/*
 * Static tables and rectangles shared by the screens. The five-row tables are indexed by location
 * id, in the same order as imageFiles and cityNames.
 */
package unnamed;

public class GameData {
   public static final int[][] cashPositions = new int[][]{{96, 20}, {72, 11}, {47, 24}, {46, 0}, {71, 34}};
   /**
    * Entry i of statusIconX and statusIconY together give one of six x, y positions.
    */
   public static final int[] statusIconX = new int[]{1, 44, 87, 130, 0, 130};
   public static final int[] statusIconY = new int[]{2, 2, 2, 2, 19, 19};
   /**
    * Indexed [scene][columnIndex]. PlayScreen uses standX as the stand's x and standY minus 38 as
    * its y.
    */
   public static final int[][] standX = new int[][]{{66, 47, 44}, {42, 25, 21}, {48, 45, 46}, {44, 40, 38}, {42, 36, 22}};
   public static final int[][] standY = new int[][]{{63, 41, 47}, {49, 27, 35}, {59, 36, 47}, {36, 11, 20}, {74, 50, 54}};
   public static final String[] imageFiles = new String[]{"Suburb.png", "Park.png", "Town.png", "Beach.png", "Mall.png"};
   public static final String[] cityNames = new String[]{"Suburbs", "Park", "Downtown", "Beach", "Mall"};
   public static final String[] creditLines = new String[]{"(c)2003-2004.", "Example Studio Ltd.", "All Rights Reserved."};
   /**
    * Both buttons sit on the bottom 16 rows, since 188 + 16 = 204.
    */
   public static final Rect okButton = new Rect(118, 188, 53, 16);
   public static final Rect skipButton = new Rect(9, 188, 53, 16);
   public static final Rect fullRect = new Rect(0, 0, 176, 204);
}
