/*
 * Carries text layout settings for a Spannable as final fields read through getters, plus one
 * mutable reversed flag. The two shorter constructors chain into the full one and fill every
 * omitted value with -1. create builds a non-bold instance from the shortest constructor and sets
 * reversed afterwards, because no constructor takes it.
 */
package app.bridge;

import android.text.Spannable;

public class SpannableParams {
    public final Spannable text;

    public final int start;

    public final boolean bold;

    public final float spacingTop;

    public final float spacingBottom;

    public final float spacingLeft;

    public final float spacingRight;

    public final int gravity;

    public final int maxLines;

    public final int ellipsisWidth;

    public final int align;

    public final int flags;

    /**
     * The only non-final field; false unless create or a direct assignment sets it.
     */
    public boolean reversed;

    /**
     * All four spacing values, ellipsisWidth and align become -1.
     */
    public SpannableParams(Spannable text,
                           int start,
                           boolean bold,
                           int gravity,
                           int maxLines,
                           int flags) {
        this(text, start, bold,
                -1.f,
                -1.f,
                -1.f,
                -1.f,
                gravity,
                maxLines,
                flags, -1, -1);
    }

    /**
     * Explicit spacing; ellipsisWidth and align become -1.
     */
    public SpannableParams(Spannable text,
                           int start,
                           boolean bold,
                           float spacingTop,
                           float spacingBottom,
                           float spacingLeft,
                           float spacingRight,
                           int gravity,
                           int maxLines,
                           int flags) {
        // In the full constructor flags comes before ellipsisWidth and align, so the two trailing
        // -1 values fill those two.
        this(text, start, bold,
                spacingTop,
                spacingBottom,
                spacingLeft,
                spacingRight,
                gravity,
                maxLines,
                flags, -1, -1);
    }

    /**
     * Stores every value as given, with no range checks; reversed stays false.
     */
    public SpannableParams(Spannable text,
                            int start,
                            boolean bold,
                            float spacingTop,
                            float spacingBottom,
                            float spacingLeft,
                            float spacingRight,
                            int gravity,
                            int maxLines,
                            int flags,
                            int ellipsisWidth,
                            int align) {
        this.text = text;
        this.start = start;
        this.bold = bold;
        this.spacingTop = spacingTop;
        this.spacingBottom = spacingBottom;
        this.spacingLeft = spacingLeft;
        this.spacingRight = spacingRight;
        this.gravity = gravity;
        this.maxLines = maxLines;
        this.ellipsisWidth = ellipsisWidth;
        this.align = align;
        this.flags = flags;
    }

    /**
     * The result is always non-bold, with -1 spacing, ellipsisWidth and align; for example
     * create(text, 0, gravity, 2, flags, true) gives maxLines 2 and reversed true.
     */
    public static SpannableParams create(Spannable text,
                           int start,
                           int gravity,
                           int maxLines,
                           int flags, boolean reversed) {
        SpannableParams params = new SpannableParams(text, start, false, gravity, maxLines, flags);
        params.reversed = reversed;
        return params;
    }

    public boolean isBold() {
        return bold;
    }

    public int getStart() {
        return start;
    }

    public int getFlags() {
        return flags;
    }

    public float getSpacingRight() {
        return spacingRight;
    }

    public float getSpacingTop() {
        return spacingTop;
    }

    public float getSpacingLeft() {
        return spacingLeft;
    }

    public float getSpacingBottom() {
        return spacingBottom;
    }

    /**
     * -1 for any instance built by a shorter constructor or by create.
     */
    public int getAlign() {
        return align;
    }

    /**
     * -1 for any instance built by a shorter constructor or by create.
     */
    public int getEllipsisWidth() {
        return ellipsisWidth;
    }

    public Spannable getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMaxLines() {
        return maxLines;
    }
}
