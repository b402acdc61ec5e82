package com.alroto.android.nhistory2.helpers;

/**
 * Derives numbers from a RandomGenerator built over 139 and 6378 that either are or are not
 * multiples of a given divisor.
 */
public class DivisibleGenerator {

    private static int low = 139;
    private static int high = 6378;

    public static int getDivisibleBy(int divisor) {
        RandomGenerator randomGenerator = new RandomGenerator(low, high);
        int proposedRandom = randomGenerator.get();

        // Rounds down to a multiple: if get() returns 1000 and the divisor is 7, 1000 % 7 = 6,
        // giving 994.
        return proposedRandom - (proposedRandom % divisor);
    }
    public static int getNotDivisibleBy(int divisor) {
        RandomGenerator randomGenerator = new RandomGenerator(low, high);
        int proposedRandom = randomGenerator.get();

        if (proposedRandom % divisor != 0) {
            return proposedRandom;
        } else {
            // A multiple plus one is not a multiple for any divisor above 1; for example, 994
            // becomes 995 with divisor 7.
            proposedRandom++;
            return proposedRandom;
        }
    }
}
