/*
 * Draws a string in one of several looks: seven-segment digits in two styles, fourteen-segment
 * characters, a dot matrix, or plain text. The constructor builds one renderer per look, all
 * sharing the Paint passed in, so every draw changes that one Paint's colour and style. SetLabel
 * spreads the characters at a fixed pitch centred on x; MAX matches no branch and draws nothing.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintLabel {
    /**
     * Upper bound on characters drawn per call; the rest of a longer string is not drawn.
     */
    public static final int TEXT_SIZE_MAX = 32;

    public enum TYPE {
        SEG7,
        SEG7_2,
        SEG14,
        DOTMATRIX,
        NORMAL,
        MAX
    }

    private Paint PaintText;

    private Paint7Seg Buff7Seg;
    private Paint7Seg2 Buff7Seg2;
    private Paint14Seg Buff14Seg;
    private PaintDotMatrix BuffDotMatrix;

    public PaintLabel(Paint paint) {
        PaintText = paint;

        Buff7Seg = new Paint7Seg(paint);
        Buff7Seg2 = new Paint7Seg2(paint);
        Buff14Seg = new Paint14Seg(paint);
        BuffDotMatrix = new PaintDotMatrix(paint);
    }

    public void SetLabel(String str, float x, float y, float size, TYPE type, PaintDot.ROUND_TYPE round_type,int col,int col_dark, Canvas canvas) {
        if(type == TYPE.SEG7) {
            float step = size * 6;
            // With 4 characters and size 10 (step 60, digit 44 wide) the digits are centred at
            // x-90, x-30, x+30 and x+90; with 3 at x-60, x and x+60.
            x = x - (str.length() - 1) * step / 2;
            for(int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
                char no =  str.toCharArray()[i];
                // Non-digits become 0xffff. Subtracting 0x30 then gives 65487, outside 0-9, so
                // they show as an unlit digit.
                if (no < 0x30 || 0x39 < no) no = 0xffff;

                char c = (char) (no - 0x30);
                Buff7Seg.SetNumber(c, col, col_dark, x + i * step, y, size, canvas);            }
        }else
        if(type == TYPE.SEG7_2) {
            float step = size * 6;
            x = x - (str.length() - 1) * step / 2;
            for(int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++) {
                char no =  str.toCharArray()[i];
                if (no < 0x30 || 0x39 < no) no = 0xffff;

                char c = (char) (no - 0x30);
                Buff7Seg2.SetNumber(c, col, col_dark, x + i * step, y, size, canvas);            }
        }else
        if(type == TYPE.SEG14) {
            float step = size * 6;
            x = x - (str.length() - 1) * step / 2;
            for(int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++){
                char c = str.toCharArray()[i];
                Buff14Seg.SetChar(c, col, col_dark, x + i * step, y, size, canvas);
            }
        }else
        if(type == TYPE.DOTMATRIX) {
            // The dot matrix uses a pitch of 6.4·size instead of 6·size, and it is the only look
            // that uses round_type.
            float step = size * (float)6.4;
            x = x - (str.length() - 1) * step / 2;
            for(int i = 0; i < str.length() && i < TEXT_SIZE_MAX; i++){
                char c = str.toCharArray()[i];
                BuffDotMatrix.SetChar(c, col, col_dark, x + i * step, y, size, round_type, canvas);
            }
        }else
        if(type == TYPE.NORMAL){
            // Plain text is scaled by 10, so size 3 gives a text size of 30 pixels. (x, y) goes
            // straight to drawText, without the centring the other looks use.
            PaintText.setTextSize(size * 10);
            PaintText.setColor(col);
            PaintText.setFakeBoldText(true);
            canvas.drawText(str,x,y,PaintText);
        }
    }

};
