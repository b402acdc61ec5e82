/*
 * Obscures a string by XOR-ing each character with a repeating key and adding '0' (48), which
 * produces an int array. arr2String and string2Arr turn that array into a dash-separated string
 * and back, and decrypt undoes the XOR with the same key.
 */
package com.alroto.android.nhistory2.util.crypto;

public class XORCrypt {


    public static String arr2String(int[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append("-");
            sb.append(data[i]);
        }
        return sb.toString();
    }

    public static int[] encrypt(String txt, String key) {
        int[] temp = new int[txt.length()];
        for (int i = 0; i < txt.length(); ++i) {
            // The key position is i modulo key.length() - 1, so the key "abc" alternates 'a' and
            // 'b'. A one-character key throws ArithmeticException.
            temp[i] = (Integer.valueOf(txt.charAt(i)) ^ Integer.valueOf(key.charAt(i % (key.length() - 1)))) + '0';
        }
        return temp;
    }

    public static int[] string2Arr(String data) {
        // Empty input splits into one empty token, which Integer.valueOf rejects with
        // NumberFormatException.
        String[] temp = data.split("-");
        int[] array = new int[temp.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = Integer.valueOf(temp[i]);
        }
        return array;
    }

    public static String decrypt(int[] crypted, String key) {
        String txt = "";
        for (int i = 0; i < crypted.length; ++i) {
            txt += (char) ((crypted[i] - '0') ^ key.charAt(i % (key.length() - 1)));
        }
        return txt;
    }
}
