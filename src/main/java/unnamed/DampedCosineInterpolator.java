/*
 * Maps animation progress t to 1 − e^(−t/amplitude)·cos(frequency·t), so output starts at 0 and
 * oscillates around 1 with shrinking swings.
 */
package unnamed;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator
{
	double amplitude = 1;
	double frequency = 10;

	public DampedCosineInterpolator(double amplitude, double frequency)
	{
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	@Override
	public float getInterpolation(float t)
	{
		return (float) (-1 * Math.pow(Math.E, -t / amplitude) * Math.cos(frequency * t) + 1);
	}
}
