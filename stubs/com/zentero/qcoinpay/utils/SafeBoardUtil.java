/*
 * Stand-in for the safe keyboard's native library (loaded by LoadLib), which is not served. Java
 * hands it only the cells pressed on the shuffled pad; it knows which digit each cell shows, and
 * gives the digits entered as the secure text (this stand-in does not encrypt them) and its MD5.
 */
package com.zentero.qcoinpay.utils;

import com.zentero.framework.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class SafeBoardUtil {

    private static final List<Integer> CELLS = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));

    private static final char[] ENTERED = new char[6];

    private static Random random = new Random();

    private SafeBoardUtil() {
    }

    /** Makes the shuffles of this run follow seed, for a start command that taps keys. */
    public static void seed(String seed) {
        random = new Random(Long.parseLong(seed));
    }

    /** Forgets the digits entered. */
    public static void release() {
        Arrays.fill(ENTERED, '\0');
    }

    /** Shuffles the pad: the images of the digits, in the order of the cells. */
    public static String[] getImages() {
        Collections.shuffle(CELLS, random);
        String[] images = new String[CELLS.size()];
        for (int cell = 0; cell < images.length; cell++) {
            images[cell] = "n_key_" + CELLS.get(cell) + "_nor.png";
        }
        return images;
    }

    /** Puts the digit of cell at position of the password. */
    public static void add(int position, int cell) {
        ENTERED[position] = (char) ('0' + CELLS.get(cell));
    }

    public static void delete(int position) {
        ENTERED[position] = '\0';
    }

    /** The digits entered, up to the first position left empty. */
    public static String getSec() {
        int length = 0;
        while (length < ENTERED.length && ENTERED[length] != '\0') {
            length++;
        }
        return new String(ENTERED, 0, length);
    }

    public static String getSecMd5() {
        return MD5.getMD5(getSec());
    }
}
