package app.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * 通过传入数字型数组来做插值的线性插值器
 * 数组中数字的分布必须是平均的，如果想给到某些点更加多的权重，可以重复次数来达到效果
 */
public abstract class ArrayInterpolator implements Interpolator {

    /**
     * 插值数组
     */
    public final float[] values;

    public final float step;

    public ArrayInterpolator(float[] values) {
        this.values = values;
        // Needs at least two values; with one, step becomes 1/0, which is infinity.
        step = 1 / ((float) values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs outside [0, 1] are clamped without reading the array, so end values are always
        // exactly 0 and 1.
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0f) {
            return 0f;
        }

        // Clamped to length minus two so idx + 1 stays in range. With 5 values and input 0.6, idx
        // is (int) 2.4 = 2 and step is 0.25.
        int idx = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float sub = input - idx * step;

        // Calculate how far between the two points our input falls
        float fraction = sub / step;

        // Return a value based on the step in the supplied data
        return values[idx] + (fraction * (values[idx + 1] - values[idx]));
    }

}
