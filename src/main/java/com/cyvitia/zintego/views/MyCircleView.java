/*
 * Draws a filled circle sized to the smaller side of the view, with an optional centred capital
 * letter. setCircleColors takes a name, keeps its first trimmed character in upper case, picks the
 * fill from an eight-entry palette by the name's hash, and requests a redraw. onDraw reads that
 * state on each pass.
 */
package com.cyvitia.zintego.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The round badge at the start of a list row: a disc whose colour follows from the row's name,
 * with the name's first letter on it. The same name always gets the same colour.
 */
public class MyCircleView extends View {

    private static final int[] COLORS = {
            0xFF2F80ED, 0xFF27AE60, 0xFFEB5757, 0xFFF2994A, 0xFF9B51E0, 0xFF56CCF2, 0xFFF2C94C, 0xFF219653
    };

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";

    public MyCircleView(Context context) {
        super(context);
        init();
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Until a name is set, the view uses the first palette colour and a white, horizontally
     * centred letter.
     */
    private void init() {
        circlePaint.setColor(COLORS[0]);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCircleColors(String name) {
        // A null name is handled like a blank one, so no letter is drawn.
        String text = name == null ? "" : name.trim();
        letter = text.length() > 0 ? text.substring(0, 1).toUpperCase(Locale.getDefault()) : "";
        circlePaint.setColor(colorFor(text));
        invalidate();
    }

    static int colorFor(String name) {
        // hashCode may be negative, so the remainder lies in -7..7; abs maps it to a valid index
        // from 0 to 7.
        return COLORS[Math.abs(name.hashCode() % COLORS.length)];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 40×30 view gives a centre of (20,15) and a radius of 15.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (letter.length() > 0) {
            // The letter's size equals the radius, so it scales with the view.
            letterPaint.setTextSize(radius);
            // ascent is negative, so this moves the baseline down by half the glyph height and
            // centres the letter vertically on cy.
            float baseline = cy - (letterPaint.descent() + letterPaint.ascent()) / 2f;
            canvas.drawText(letter, cx, baseline, letterPaint);
        }
    }
}
