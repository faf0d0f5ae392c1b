/*
 * Builds short random codes of uppercase letters and digits, drawn with SecureRandom.
 */
package com.pelviro.forgotvibrate.app.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString {
    /**
     * The set holds 26 letters and 10 digits, 36 in all, so codes never contain lowercase letters.
     */
    private static char[] charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    /**
     * Six symbols drawn from a 36-symbol set give 36^6 = 2,176,782,336 possible codes.
     */
    public static String randomCode(){
        return randomString(charset,6);
    }

    private static String randomString(char[] characterSet, int length) {
        // nextInt(bound) picks each index uniformly from 0 to length - 1.
        Random random = new SecureRandom();
        char[] result = new char[length];
        // Each position is drawn on its own, so a symbol may repeat, as in AAB12A.
        for (int i = 0; i < result.length; i++) {
                // picks a random index out of character set > random character
            int randomCharIndex = random.nextInt(characterSet.length);
            result[i] = characterSet[randomCharIndex];
        }
        return new String(result);
    }
}
