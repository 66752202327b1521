/**
 * Produces an int that moves over time from a start value, in one of three modes chosen by type.
 * Mode 0 is linear. Mode 1 is eased, speeding up evenly for the first half and slowing for the
 * second. Mode 2 is a flick that starts at a velocity and slows at a fixed deceleration. Create
 * one, call start to stamp the time, then poll getValue until isFinished. Values are per
 * millisecond. A flick's duration is |velocity| / deceleration, so 2.0 and 0.01 give 200 ms and a
 * travel of 2*200 - 0.01*200²/2 = 200.
 */
public final class Tween
{
	private int type;
	private int from;
	private int to;
	private int duration;
	private long startTime;
	private float velocity;
	private float deceleration;

	private Tween( int from, int to, int duration )
	{
		this.from = from;
		this.to = to;
		this.duration = duration;
	}

	private Tween( int from, float velocity, float deceleration )
	{
		this.from = from;
		this.velocity = velocity;
		this.deceleration = deceleration;
		this.duration = (int) ( Math.abs( velocity ) / deceleration );
	}

	public static Tween createLinear( int from, int to, int duration )
	{
		Tween tween = new Tween( from, to, duration );
		tween.type = 0;
		return tween;
	}

	public static Tween createEased( int from, int to, int duration )
	{
		Tween tween = new Tween( from, to, duration );
		tween.type = 1;
		return tween;
	}

	public static Tween createFlick( int start, float velocity, float deceleration )
	{
		Tween tween = new Tween( start, velocity, deceleration );
		tween.type = 2;
		return tween;
	}

	public final void start()
	{
		startTime = System.currentTimeMillis();
	}

	public final boolean isFinished()
	{
		return System.currentTimeMillis() > startTime + duration;
	}

	public final int getValue()
	{
		if ( type == 1 ) {
			if ( isFinished() ) {
				return to;
			}

			float duration = this.duration;
			float timeElapsed = (int) ( System.currentTimeMillis() - startTime );
			float timeLeft = Math.min( timeElapsed, duration );
			int value;

			int totalDistance = Math.abs( to - from );
			float halfDuration = duration / 2.0f;
			// Makes each half cover half the distance. Distance 100 over 200 ms gives multiplier
			// 0.01, reaching 50 at 100 ms and 12 at 50 ms.
			float multiplier = totalDistance / ( halfDuration * halfDuration );

			if ( from < to ) {
				if ( timeLeft > halfDuration ) {
					value = from
							+ (int) ( multiplier * ( -( halfDuration * halfDuration ) + halfDuration
									* 2 * timeLeft - ( timeLeft * timeLeft / 2 ) ) );
				} else {
					value = from + (int) ( multiplier * ( ( timeLeft * timeLeft / 2 ) ) );
				}
			} else {
				// Runs the curve backwards from to, so a downward tween mirrors an upward one.
				timeLeft = duration - timeLeft;
				if ( timeLeft > halfDuration ) {
					value = to
							+ (int) ( multiplier * ( -( halfDuration * halfDuration ) + halfDuration
									* 2 * timeLeft - ( timeLeft * timeLeft / 2 ) ) );
				} else {
					value = to + (int) ( multiplier * ( ( timeLeft * timeLeft / 2 ) ) );
				}
			}
			return value;
		} else if ( type == 2 ) {
			float timeElapsed = (int) Math.min( System.currentTimeMillis() - startTime, duration );
			int distance = (int) ( Math.abs( velocity ) * timeElapsed
					- deceleration
					* ( ( timeElapsed * timeElapsed ) / 2 ) );
			distance = velocity < 0 ? -distance : distance;

			return from + distance;
		} else {
			if ( isFinished() ) {
				return to;
			}

			float duration = this.duration;
			float timeElapsed = (int) ( System.currentTimeMillis() - startTime );
			int totalDistance = to - from;
			// For example, 0 to 100 over 200 ms gives 25 at 50 ms.
			int value = (int) ( from + ( timeElapsed / duration ) * totalDistance );
			if ( to < from ) {
				return Math.max( to, value );
			} else {
				return Math.min( to, value );
			}
		}
	}

}
