package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws one fourteen-segment character as fourteen filled polygons, in the same box as Paint7Seg
 * (size 10 spans x-22..x+22 and y-39..y+39). The Paint belongs to the caller, so its color and
 * FILL style stay changed after each call.
 */
public class Paint14Seg {
    // Segment bits. A top, B upper right, C lower right, D bottom, E lower left, F upper left,
    // G1 middle left, G2 middle right, H upper left diagonal, I upper centre, J upper right
    // diagonal, K lower left diagonal, L lower centre, M lower right diagonal.
    private static final int A = 1, B = 1 << 1, C = 1 << 2, D = 1 << 3, E = 1 << 4, F = 1 << 5, G1 = 1 << 6,
            G2 = 1 << 7, H = 1 << 8, I = 1 << 9, J = 1 << 10, K = 1 << 11, L = 1 << 12, M = 1 << 13;

    private static final int[] DIGIT = {
            A|B|C|D|E|F,            // 0
            B|C,                    // 1
            A|B|D|E|G1|G2,          // 2
            A|B|C|D|G2,             // 3
            B|C|F|G1|G2,            // 4
            A|C|D|F|G1|G2,          // 5
            A|C|D|E|F|G1|G2,        // 6
            A|B|C,                  // 7
            A|B|C|D|E|F|G1|G2,      // 8
            A|B|C|D|F|G1|G2,        // 9
    };
    private static final int[] LETTER = {
            A|B|C|E|F|G1|G2,        // A
            A|B|C|D|G2|I|L,         // B
            A|D|E|F,                // C
            A|B|C|D|I|L,            // D
            A|D|E|F|G1,             // E
            A|E|F|G1,               // F
            A|C|D|E|F|G2,           // G
            B|C|E|F|G1|G2,          // H
            A|D|I|L,                // I
            B|C|D|E,                // J
            E|F|G1|J|M,             // K
            D|E|F,                  // L
            B|C|E|F|H|J,            // M
            B|C|E|F|H|M,            // N
            A|B|C|D|E|F,            // O
            A|B|E|F|G1|G2,          // P
            A|B|C|D|E|F|M,          // Q
            A|B|E|F|G1|G2|M,        // R
            A|C|D|F|G1|G2,          // S
            A|I|L,                  // T
            B|C|D|E|F,              // U
            E|F|J|K,                // V
            B|C|E|F|K|M,            // W
            H|J|K|M,                // X
            H|J|L,                  // Y
            A|D|J|K,                // Z
    };

    Paint paint;
    Path path = new Path();

    Paint14Seg(Paint paint) {
        this.paint = paint;
    }

    /**
     * c is drawn from '0'-'9', 'A'-'Z' ('a'-'z' as upper case) and space; any other character
     * draws every segment in col_off. (x, y) is the centre of the character.
     */
    public void SetChar(char c, int col_on, int col_off, float x, float y, float size, Canvas canvas) {
        int segs = 0;
        if ('a' <= c && c <= 'z') c = (char) (c - 'a' + 'A');
        if ('0' <= c && c <= '9') segs = DIGIT[c - '0'];
        else if ('A' <= c && c <= 'Z') segs = LETTER[c - 'A'];

        // Same measures as Paint7Seg: the box is 4.4 * size wide and 7.8 * size tall. The
        // segments are thinner than the seven-segment ones to leave room for the diagonals.
        float s = size;if (1 > s) s = 1;
        float w = s * 0.6f;                 // thickness
        float h = w / 2;
        float gap = s * 0.15f;
        float xl = x - s * 2.2f + h;        // centre lines of the outer segments
        float xr = x + s * 2.2f - h;
        float yt = y - s * 3.9f + h;
        float yb = y + s * 3.9f - h;

        paint.setStyle(Paint.Style.FILL);
        horizontal(segs, A, col_on, col_off, xl, xr, yt, h, gap, canvas);
        vertical(segs, B, col_on, col_off, xr, yt, y, h, gap, canvas);
        vertical(segs, C, col_on, col_off, xr, y, yb, h, gap, canvas);
        horizontal(segs, D, col_on, col_off, xl, xr, yb, h, gap, canvas);
        vertical(segs, E, col_on, col_off, xl, y, yb, h, gap, canvas);
        vertical(segs, F, col_on, col_off, xl, yt, y, h, gap, canvas);
        horizontal(segs, G1, col_on, col_off, xl, x, y, h, gap, canvas);
        horizontal(segs, G2, col_on, col_off, x, xr, y, h, gap, canvas);
        vertical(segs, I, col_on, col_off, x, yt, y, h, gap, canvas);
        vertical(segs, L, col_on, col_off, x, y, yb, h, gap, canvas);

        // The diagonals run corner to corner through the four cells left between the bars.
        float in = h + gap;
        diagonal(segs, H, col_on, col_off, xl + in, yt + in, x - in, y - in, h, canvas);
        diagonal(segs, J, col_on, col_off, xr - in, yt + in, x + in, y - in, h, canvas);
        diagonal(segs, K, col_on, col_off, x - in, y + in, xl + in, yb - in, h, canvas);
        diagonal(segs, M, col_on, col_off, x + in, y + in, xr - in, yb - in, h, canvas);
    }

    /** A bar with pointed ends along y between the centre points x1 and x2. */
    private void horizontal(int segs, int bit, int col_on, int col_off, float x1, float x2, float y, float h, float gap, Canvas canvas) {
        paint.setColor((segs & bit) != 0 ? col_on : col_off);
        x1 += gap;x2 -= gap;
        path.rewind();
        path.moveTo(x1, y);
        path.lineTo(x1 + h, y - h);
        path.lineTo(x2 - h, y - h);
        path.lineTo(x2, y);
        path.lineTo(x2 - h, y + h);
        path.lineTo(x1 + h, y + h);
        path.close();
        canvas.drawPath(path, paint);
    }

    /** A bar with pointed ends along x between the centre points y1 and y2. */
    private void vertical(int segs, int bit, int col_on, int col_off, float x, float y1, float y2, float h, float gap, Canvas canvas) {
        paint.setColor((segs & bit) != 0 ? col_on : col_off);
        y1 += gap;y2 -= gap;
        path.rewind();
        path.moveTo(x, y1);
        path.lineTo(x + h, y1 + h);
        path.lineTo(x + h, y2 - h);
        path.lineTo(x, y2);
        path.lineTo(x - h, y2 - h);
        path.lineTo(x - h, y1 + h);
        path.close();
        canvas.drawPath(path, paint);
    }

    /** A slanted bar from the top point (x1, y1) to the bottom point (x2, y2), 1.5h wide across x. */
    private void diagonal(int segs, int bit, int col_on, int col_off, float x1, float y1, float x2, float y2, float h, Canvas canvas) {
        paint.setColor((segs & bit) != 0 ? col_on : col_off);
        // The bar widens towards the inside of its cell, so both ends stay within it.
        float d = (x2 > x1) ? h * 1.5f : -h * 1.5f;
        path.rewind();
        path.moveTo(x1, y1);
        path.lineTo(x1 + d, y1);
        path.lineTo(x2, y2);
        path.lineTo(x2 - d, y2);
        path.close();
        canvas.drawPath(path, paint);
    }
}
