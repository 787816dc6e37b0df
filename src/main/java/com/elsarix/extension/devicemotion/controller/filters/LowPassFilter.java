package com.elsarix.extension.devicemotion.controller.filters;

/**
 * Uses a low pass filter to smooth out the sensor data
 */
public class LowPassFilter
{

    // Timestamps for the low-pass filter
    private static final float timeConstant = 0.297f;
    /**
     * Initial value only; every call to lowPass recomputes alpha from the elapsed time. All state
     * here is static, so every caller shares one timing history.
     */
    private static float alpha = 0.25f;
    private static float dt = 0;
    private static long timestamp = System.nanoTime();
    private static long timestampLast = System.nanoTime();


    /**
     *
     * @param input     new data
     * @param output    the filtered values, updated in place
     */
    public static void lowPass( float[] input, float[] output )
    {
        timestamp = System.nanoTime();

        // Find the sample period (between updates).
        // Convert from nanoseconds to seconds
        dt = (timestamp - timestampLast) / 1000000000.0f;
        timestampLast = timestamp;


        // The filter's alpha factor is set based on the
        // sample period and a time constant.
        //
        // Larger time constants increase the amount of
        // "smoothing" the filter performs, while smaller
        // time constants will cause the filter output to
        // more closely match the input (becoming less smooth)
        alpha = timeConstant / ( dt + timeConstant );

        // Only the overlapping length is filtered; extra elements in the longer array are left
        // untouched.
        for ( int i=0; i < input.length && i < output.length; i++ )
        {
            // Keeps alpha of the old output and adds (1 - alpha) of the new input. With dt 0.033
            // s, alpha is 0.297 / 0.330 = 0.9, so each sample moves the output 10% toward the
            // input.
            output[ i ] = input[ i ] + alpha * ( output[ i ] - input[ i ] );
        }
    }

}
