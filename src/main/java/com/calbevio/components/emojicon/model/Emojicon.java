/*
 * Wraps one emoji string and builds the panel's fixed set from a table of Unicode code points.
 * getAll converts every code point through fromCodePoint into a new array, in table order.
 */
package com.calbevio.components.emojicon.model;

/**
 * One emoji, held as its Unicode text.
 */
public class Emojicon {

    /** The emoji the panel offers: faces first, then hands, hearts and a few objects. */
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F617, 0x1F642, 0x1F917,
            0x1F914, 0x1F610, 0x1F611, 0x1F644, 0x1F60F, 0x1F623, 0x1F625, 0x1F62E,
            0x1F62A, 0x1F62B, 0x1F634, 0x1F60C, 0x1F61B, 0x1F61C, 0x1F612, 0x1F613,
            0x1F614, 0x1F615, 0x1F632, 0x1F61E, 0x1F622, 0x1F62D, 0x1F621, 0x1F620,
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64F, 0x1F44B, 0x1F4AA, 0x270C,
            0x2764, 0x1F494, 0x1F339, 0x1F389, 0x1F381, 0x1F525, 0x2B50, 0x1F4F1,
            0x1F697, 0x1F3E0, 0x1F4B0, 0x2705
    };

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars gives one char for code points up to 0xFFFF and a two-char surrogate
        // pair above it. An invalid code point throws IllegalArgumentException.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /**
     * The emoji the panel offers, in display order.
     */
    public static Emojicon[] getAll() {
        // New objects are built on every call, so a caller may keep or change the array without
        // affecting other callers.
        Emojicon[] all = new Emojicon[CODE_POINTS.length];
        for (int i = 0; i < CODE_POINTS.length; i++) {
            all[i] = fromCodePoint(CODE_POINTS[i]);
        }
        return all;
    }

    public String getEmoji() {
        return emoji;
    }
}
