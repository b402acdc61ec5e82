package com.alroto.android.nhistory2.helpers;

import java.util.Random;

// generate integers from [low, high-1] - min is included, max is excluded
public class RandomGenerator {
    private int low;
    private int high;

    private Random r;

    public RandomGenerator(int min, int max) {
        this.low = min;
        this.high = max;
        this.r = new Random();
    }

    public int get() {
        // max must exceed min, else nextInt throws; min 1, max 4 gives 1..3.
        return r.nextInt(high - low) + low;
    }
}
