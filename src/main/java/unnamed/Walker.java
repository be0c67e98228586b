/*
 * Moves one customer along a path of x, y pairs, two pixels per update, and decides whether they
 * buy. At the location's decision point a roll weighs the customer's base chance against
 * temperature and price; a buyer faces the stand and joins the dispatcher's queue. Waiting lowers
 * stats[1] each update until the customer gives up and walks on. Outcomes are added to the shared
 * GameState counters and recorded in bubbleFlags bits, which clear about 16 updates later.
 */
package unnamed;

public final class Walker
{
  /**
   * 0 before moving, 1 walking, 2 waiting in the queue, 4 past the end of the path.
   */
  public int state = 0;

  public int bubbleFlags;
  private int pathIndex = 0;
  /**
   * Shared with the caller and changed in place. stats[1] is the waiting budget, stats[2] is
   * compared with the cup price, and stats[6] is the exponent in decideToBuy.
   */
  private int[] stats;
  private int direction;
  private int frame = 0;
  public int posX;
  public int posY;
  private int targetX;
  private int targetY;
  private int dx;
  private int dy;
  private int step = 2;
  /**
   * Flat x, y pairs; the walker moves from each pair to the next.
   */
  private int[] path;
  private GameState game;
  private int timer;

  public Walker(GameState game, int[] stats, int[] path)
  {
    this.stats = stats;
    this.path = path;
    this.posX = path[0];
    this.posY = path[1];
    this.targetX = path[2];
    this.targetY = path[3];
    this.game = game;
    // Popularity above 3 at this location adds 10 to stats[1]; a negative result is reset to 5.
    int bonus = this.game.popularity[this.game.location.id] > 3 ? 10 : 0;
    this.stats[1] += bonus;
    if (this.stats[1] < 0)
      this.stats[1] = 5;
    this.bubbleFlags = 0;
  }

  public int getAnimIndex()
  {
    // Each stats[0] group has 4 directions of 5 frames: stats[0] 1, direction 2, frame 3 gives 20
    // + 10 + 3 = 33.
    return this.stats[0] * 5 * 4 + this.direction * 5 + this.frame;
  }

  public void nextFrame()
  {
    this.frame = (++this.frame % 5);
  }

  public void faceTarget(int x, int y)
  {
    // Later checks win, so the vertical direction is used when both axes differ; an equal position
    // leaves the direction unchanged.
    if (this.posX > x)
      this.direction = 3;
    if (this.posX < x)
      this.direction = 2;
    if (this.posY > y)
      this.direction = 1;
    if (this.posY < y)
      this.direction = 0;
  }

  void setMoveDirection(int direction)
  {
    this.dx = (this.dy = 0);
    switch (direction)
    {
    case 0:
      // Targets are met only by exact equality, so each path segment must lie on one axis and span
      // an even distance.
      this.dy = this.step;
      break;
    case 1:
      this.dy = -this.step;
      break;
    case 2:
      this.dx = this.step;
      break;
    case 3:
      this.dx = -this.step;
    }
  }

  private void decideToBuy()
  {
    this.game.visitors[this.game.location.id] += 1;
    // Rescales the temperature from stats[3]..40 to 0..100; for example, 25 with stats[3] at 10
    // gives 15 * 100 / 30 = 50. stats[3] must not be 40.
    int weatherEffect = (this.game.temperature() - this.stats[3]) * 100 / (40 - this.stats[3]) * 100 / 100;
    if ((weatherEffect > 0) && (weatherEffect > 100))
      weatherEffect = 100;
    if ((weatherEffect < 0) && (weatherEffect < -100))
      weatherEffect = -100;
    int overprice = this.game.cupPrice - this.stats[2];
    // With cupPrice 70, stats[2] 50 and stats[6] 2, overprice is 20 and 2 squared is 4, negated to
    // -4 because the price is above stats[2].
    int pricePull = power(overprice / 10, this.stats[6]);
    if (pricePull < 0)
      pricePull = -pricePull;
    if (overprice > 0)
      pricePull = -pricePull;
    // Continuing with stats[5] 10: the divisor is (10 - 5) squared, 25, and 1000 * -4 / 25 = -160,
    // clamped to -100. stats[5] must differ from stats[2] / 10.
    int priceEffect = 1000 * pricePull / power(this.stats[5] - this.stats[2] / 10, this.stats[6]);
    if ((priceEffect > 0) && (priceEffect > 100))
      priceEffect = 100;
    if ((priceEffect < 0) && (priceEffect < -100))
      priceEffect = -100;
    int chance = this.stats[4] + weatherEffect + priceEffect;
    // The roll spans 101 values, so a chance of 100 or more always buys and a negative one never
    // does.
    if (GameScreens.randomInRange(0, 100) <= chance)
    {
      this.state = 2;
      faceTarget(this.game.location.standBaseX, this.game.location.standBaseY);
      this.game.dispatcher.addCustomer(this);
      this.frame = 0;
    }
    else if ((weatherEffect + priceEffect < 0) && (priceEffect < 0))
    {
      this.game.complaintPoints[this.game.location.id] += 1;
      this.game.priceComplaints += 1;
      this.bubbleFlags += 1;
      this.timer = 15;
    }
  }

  public void judgeRecipe()
  {
    int complaints = 0;
    int threshold = 100;
    // Each recipe[1] level raises the tolerated temperature by 5 from 20; more than 5 degrees
    // above it adds bit 32.
    int iceDegrees = 20 + this.game.recipe[1] * 5;
    if (this.game.temperature() - iceDegrees > 5)
    {
      complaints += 32;
      threshold -= 50;
    }
    // recipe[1] must stay below 10 or this divides by zero. At level 2, dilution is 125 and needed
    // is 50 + 50 = 100.
    int dilution = 10000 / (100 - this.game.recipe[1] * 100 / 10);
    int needed = 4 * dilution / 10 + 2 * dilution / 10 * 2;
    int strength = this.game.recipe[0] * 10 + this.game.recipe[2] * 20;
    // A strength more than 20 below the needed amount adds bit 16; otherwise the balance of
    // recipe[2] against recipe[0] is judged.
    if (needed - strength > 20)
    {
      complaints += 16;
      threshold -= 60;
    }
    else
    {
      int sweetness = this.game.recipe[2] * 2 - this.game.recipe[0];
      if (sweetness > 1)
      {
        complaints += 64;
        threshold -= 40;
      }
      else if (sweetness < -1)
      {
        complaints += 128;
        threshold -= 50;
      }
    }
    // When no condition is met, threshold stays 100 and the roll never exceeds it, so the +4
    // branch always runs.
    if (GameScreens.randomInRange(0, 100) > threshold)
    {
      this.bubbleFlags += complaints;
      this.timer = 15;
      this.game.complaintPoints[this.game.location.id] += 5;
      this.game.unhappyCount += 1;
    }
    else if ((threshold > 80) && (needed - strength <= 20))
    {
      // Bit 4 marks a satisfied customer, reached only without the strength shortfall and with at
      // most one threshold cut of 20 or less.
      this.bubbleFlags += 4;
      this.timer = 15;
      this.game.happyCount += 1;
    }
  }

  void startMoving()
  {
    // Used both to start the walk and to leave the queue; it takes one step at once.
    this.frame = 0;
    faceTarget(this.targetX, this.targetY);
    setMoveDirection(this.direction);
    this.state = 1;
    this.posX += this.dx;
    this.posY += this.dy;
  }

  public void update()
  {
    switch (this.state)
    {
    case 1:
      this.posX += this.dx;
      this.posY += this.dy;
      if ((this.posX == this.targetX) && (this.posY == this.targetY))
      {
        // reached the end of the current path segment
        this.pathIndex += 2;
        // With a 6-int path, the first arrival sets pathIndex to 2 and aims at pair 4, 5; the next
        // arrival reaches 4 and sets state 4.
        if (this.pathIndex == this.path.length - 2)
        {
          this.state = 4;
        }
        else
        {
          this.posX = this.path[this.pathIndex];
          this.posY = this.path[(this.pathIndex + 1)];
          this.targetX = this.path[(this.pathIndex + 2)];
          this.targetY = this.path[(this.pathIndex + 2 + 1)];
          faceTarget(this.targetX, this.targetY);
          setMoveDirection(this.direction);
        }
      }
      // Checked on every walking step; when the dispatcher is in state 3, the visit counts as a
      // missed sale without a roll.
      if ((this.posX == this.game.location.decisionX) && (this.posY == this.game.location.decisionY))
      {
        if (this.game.dispatcher.state == 3)
        {
          this.game.visitors[this.game.location.id] += 1;
          this.game.complaintPoints[this.game.location.id] += 1;
          this.game.missedSales += 1;
        }
        else
        {
          decideToBuy();
        }
      }
      break;
    case 2:
      // A queued customer whose budget goes below zero leaves the queue, sets bit 2 and starts
      // walking again.
      this.stats[1] -= 1;
      if (this.stats[1] < 0)
      {
        this.game.complaintPoints[this.game.location.id] += 1;
        this.game.waitComplaints += 1;
        this.bubbleFlags += 2;
        this.timer = 15;
        this.game.dispatcher.removeCustomer(this);
        startMoving();
      }
    }
    // The timer starts at 15, so the flags clear on the 16th update after they were set.
    if ((this.bubbleFlags != 0) && (--this.timer < 0))
      this.bubbleFlags = 0;
  }

  private static int power(int base, int exponent)
  {
    int result = 1;
    // Only non-negative exponents are meaningful; an exponent of zero or below gives 1.
    while (exponent-- > 0)
      result *= base;
    return result;
  }
}
