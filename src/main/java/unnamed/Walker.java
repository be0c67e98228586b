package unnamed;

public final class Walker
{
  public int state = 0;

  public int penalty;
  private int pathIndex = 0;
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
  private int[] path;
  private GameState game;
  private int timer;

  /**
   * path holds x, y pairs (the start and then each corner) and needs at least two pairs. stats is
   * kept rather than copied, so changes to stats[1] reach the caller's array.
   */
  public Walker(GameState paramGameState, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    this.stats = paramArrayOfInt1;
    this.path = paramArrayOfInt2;
    this.posX = paramArrayOfInt2[0];
    this.posY = paramArrayOfInt2[1];
    this.targetX = paramArrayOfInt2[2];
    this.targetY = paramArrayOfInt2[3];
    this.game = paramGameState;
    int i = this.game.popularity[this.game.location.id] > 3 ? 10 : 0;
    this.stats[1] += i;
    if (this.stats[1] < 0)
      this.stats[1] = 5;
    this.penalty = 0;
  }

  /**
   * Each kind in stats[0] has four directions of five frames; for example, kind 2, direction 3,
   * frame 4 gives 40 + 15 + 4 = 59.
   */
  public int getAnimIndex()
  {
    return this.stats[0] * 5 * 4 + this.direction * 5 + this.frame;
  }

  public void nextFrame()
  {
    this.frame = (++this.frame % 5);
  }

  /**
   * Codes are 0 +y, 1 -y, 2 +x and 3 -x. The vertical tests run last, so they win, and at the
   * target the direction is unchanged.
   */
  public void faceTarget(int paramInt1, int paramInt2)
  {
    if (this.posX > paramInt1)
      this.direction = 3;
    if (this.posX < paramInt1)
      this.direction = 2;
    if (this.posY > paramInt2)
      this.direction = 1;
    if (this.posY < paramInt2)
      this.direction = 0;
  }

  /**
   * Moves 2 per tick, so each path segment must run along one axis and have even length, or the
   * exact-equality test in update never matches.
   */
  void setMoveDirection(int paramInt)
  {
    this.dx = (this.dy = 0);
    switch (paramInt)
    {
    case 0:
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

  private void checkCatch()
  {
    this.game.visitors[this.game.location.id] += 1;
    // Rescales the temperature from stats[3]..40 to 0..100; for example, 25 with stats[3] at 10
    // gives 15 * 100 / 30 = 50. stats[3] must not be 40.
    int i = (this.game.temperature() - this.stats[3]) * 100 / (40 - this.stats[3]) * 100 / 100;
    if ((i > 0) && (i > 100))
      i = 100;
    if ((i < 0) && (i < -100))
      i = -100;
    int j = this.game.cupPrice - this.stats[2];
    int k = power(j / 10, this.stats[6]);
    if (k < 0)
      k = -k;
    if (j > 0)
      k = -k;
    int m = 1000 * k / power(this.stats[5] - this.stats[2] / 10, this.stats[6]);
    if ((m > 0) && (m > 100))
      m = 100;
    if ((m < 0) && (m < -100))
      m = -100;
    int n = this.stats[4] + i + m;
    // The roll spans 101 values, so an n of 100 or more always buys and a negative n never does.
    if (GameScreens.randomInRange(0, 100) <= n)
    {
      this.state = 2;
      faceTarget(this.game.location.standBaseX, this.game.location.standBaseY);
      this.game.dispatcher.addCustomer(this);
      this.frame = 0;
    }
    else if ((i + m < 0) && (m < 0))
    {
      this.game.complaintPoints[this.game.location.id] += 1;
      this.game.priceComplaints += 1;
      this.penalty += 1;
      this.timer = 15;
    }
  }

  public void rollAction()
  {
    int i = 0;
    int j = 100;
    int k = 20 + this.game.recipe[1] * 5;
    if (this.game.temperature() - k > 5)
    {
      i += 32;
      j -= 50;
    }
    // recipe[1] must stay below 10 or this divides by zero. At level 2, m is 125 and n is
    // 50 + 50 = 100.
    int m = 10000 / (100 - this.game.recipe[1] * 100 / 10);
    int n = 4 * m / 10 + 2 * m / 10 * 2;
    int i1 = this.game.recipe[0] * 10 + this.game.recipe[2] * 20;
    if (n - i1 > 20)
    {
      i += 16;
      j -= 60;
    }
    else
    {
      int i2 = this.game.recipe[2] * 2 - this.game.recipe[0];
      if (i2 > 1)
      {
        i += 64;
        j -= 40;
      }
      else if (i2 < -1)
      {
        i += 128;
        j -= 50;
      }
    }
    // When no condition is met, j stays 100 and the roll never exceeds it, so the +4 branch always
    // runs.
    if (GameScreens.randomInRange(0, 100) > j)
    {
      this.penalty += i;
      this.timer = 15;
      this.game.complaintPoints[this.game.location.id] += 5;
      this.game.unhappyCount += 1;
    }
    else if ((j > 80) && (n - i1 <= 20))
    {
      this.penalty += 4;
      this.timer = 15;
      this.game.happyCount += 1;
    }
  }

  void startMoving()
  {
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
          checkCatch();
        }
      }
      break;
    case 2:
      this.stats[1] -= 1;
      if (this.stats[1] < 0)
      {
        this.game.complaintPoints[this.game.location.id] += 1;
        this.game.waitComplaints += 1;
        this.penalty += 2;
        this.timer = 15;
        this.game.dispatcher.removeCustomer(this);
        startMoving();
      }
    }
    if ((this.penalty != 0) && (--this.timer < 0))
      this.penalty = 0;
  }

  /**
   * A zero or negative exponent returns 1, and overflow wraps silently.
   */
  private static int power(int paramInt1, int paramInt2)
  {
    int i = 1;
    while (paramInt2-- > 0)
      i *= paramInt1;
    return i;
  }
}
