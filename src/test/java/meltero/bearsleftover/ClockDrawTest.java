package meltero.bearsleftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The clock screen and the clock editor draw the layout's parts, in the style and colour set. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class ClockDrawTest extends AppTest {

    /** A canvas over a bitmap that also counts the circles drawn on it. */
    static class Spy extends Canvas {
        final Bitmap bitmap;
        int circles;

        Spy(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
            super.drawCircle(cx, cy, radius, paint);
        }
    }

    /** Opens the editor on layout 0 from the clock screen, which sizes the clock first. */
    private ActivityController<EditMain> openEditor() {
        launchClock().pause();
        EditMain.setSelectedId(0);
        ActivityController<EditMain> editor = Robolectric.buildActivity(EditMain.class).setup();
        idle();
        return editor;
    }

    /** The clock screen's painter: the layout with the option button shown has its own. */
    private static Painter clockPainter() {
        return MainActivity.painter_v != null ? MainActivity.painter_v : MainActivity.painter_btn_v;
    }

    /** Picks a part from the editor's part list, as the user does. */
    private static void select(EditMain editor, Leds.PARTS part, int slot) {
        editor.onSelectParts(editor.findViewById(R.id.select));
        int row = 0;
        while (editor.edit[row].parts != part || editor.edit[row].id != slot) row++;
        clickInDialog(row);
    }

    /**
     * Draws the painter onto the area it lays the clock out on in portrait, in a frame where a
     * blinking selected part is shown (Painter leaves it out of every other frame).
     */
    private static Spy draw(Painter painter) {
        Point s = Painter.screen_size;
        float ratio = (float) Math.min(s.x, s.y) / Math.max(s.x, s.y);
        Spy spy;
        do {
            spy = new Spy(Bitmap.createBitmap((int) (Math.max(s.x, s.y) * ratio),
                    (int) (Math.min(s.x, s.y) * ratio), Bitmap.Config.ARGB_8888));
            painter.draw(spy);
        } while (Painter.blink);
        return spy;
    }

    /**
     * Counts the pixels of colour col in the box of character i (of n) of a part at (posx, posy)
     * with the given scale, placed as Leds and PaintLabel place it.
     */
    private static int count(Bitmap b, int col, float posx, float posy, float scale, int n, int i) {
        float size = scale * (b.getWidth() / 10);
        float x = posx * b.getWidth() - (n - 1) * size * 6 / 2 + i * size * 6;
        float y = posy * b.getHeight();
        int found = 0;
        for (int px = (int) (x - size * 2.2f); px <= x + size * 2.2f; px++)
            for (int py = (int) (y - size * 3.9f); py <= y + size * 3.9f; py++)
                if (b.getPixel(px, py) == col) found++;
        return found;
    }

    /** Every character of the part shows lit segments. */
    private static void assertLit(Bitmap b, int col, float posx, float posy, float scale, int n) {
        for (int i = 0; i < n; i++)
            assertTrue("character " + i + " at " + posx + "," + posy, count(b, col, posx, posy, scale, n, i) > 0);
    }

    @Test
    public void clockScreenDrawsTheDefaultLayoutsDigits() {
        launchClock();
        Bitmap b = draw(clockPainter()).bitmap;

        ClockSetting cs = DataBase.clock;
        assertLit(b, cs.year.data[0].on_color, cs.year.data[0].posx, cs.year.data[0].posy, cs.year.data[0].size, 4);
        assertLit(b, cs.hour.data[0].on_color, cs.hour.data[0].posx, cs.hour.data[0].posy, cs.hour.data[0].size, 2);
        assertLit(b, cs.minute.data[0].on_color, cs.minute.data[0].posx, cs.minute.data[0].posy, cs.minute.data[0].size, 2);
        assertLit(b, cs.second.data[0].on_color, cs.second.data[0].posx, cs.second.data[0].posy, cs.second.data[0].size, 2);
    }

    /** The first and last column with anything drawn, for text centred at x 200. */
    private static int[] drawnColumns(PaintLabel.TYPE type, String text) {
        Bitmap b = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        new PaintLabel(new Paint()).SetLabel(text, 200, 50, 5, type, PaintDot.ROUND_TYPE.SQUARE, Color.WHITE, Color.WHITE, new Canvas(b));
        int[] span = {b.getWidth(), -1};
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) != 0) {
                    span[0] = Math.min(span[0], x);
                    span[1] = Math.max(span[1], x);
                }
        return span;
    }

    @Test
    public void labelsOfOddLengthAreCentredAsEvenOnesAre() {
        for (PaintLabel.TYPE type : new PaintLabel.TYPE[]{PaintLabel.TYPE.SEG7, PaintLabel.TYPE.SEG7_2,
                PaintLabel.TYPE.SEG14, PaintLabel.TYPE.DOTMATRIX}) {
            int[] two = drawnColumns(type, "88"), three = drawnColumns(type, "888");
            assertEquals(type.name(), two[0] + two[1], three[0] + three[1], 2);
        }
    }

    @Test
    public void scrollingLabelsGoOnWhenTheirTextGetsShorter() {
        launchClock();
        ClockSetting.Label.Data left = DataBase.clock.label.data[0], right = DataBase.clock.label.data[1];
        left.mode = ClockSetting.LABEL_MODE.SCROLL_LEFT;
        right.mode = ClockSetting.LABEL_MODE.SCROLL_RIGHT;
        left.text = right.text = "ABCDEFGHIJ";
        for (int i = 0; i < 4; i++) draw(clockPainter());
        left.text = "AB";
        right.text = "";
        draw(clockPainter());
        right.text = "A";
        left.text = "";
        draw(clockPainter());
    }

    @Test
    public void partSwitchedToFourteenSegmentOrDotMatrixDrawsInThatStyle() {
        EditMain editor = openEditor().get();
        View v = editor.findViewById(R.id.config3);
        select(editor, Leds.PARTS.HOUR, 0);
        ClockSetting.Hour.Data hour = DataBase.clock_edit.hour.data[0];

        editor.onConfig3(v);
        clickInDialog(2);   // 14-segment
        assertEquals(Leds.TYPE.SEG14, hour.type);
        Bitmap b = draw(editor.painter).bitmap;
        assertLit(b, hour.on_color, hour.posx, hour.posy, hour.size, 2);
        // The centre bar of the upper half, which seven segments lack, is drawn lit or unlit.
        float size = hour.size * (b.getWidth() / 10);
        for (int i = 0; i < 2; i++) {
            int px = b.getPixel((int) (hour.posx * b.getWidth() + (i - 0.5f) * size * 6),
                    (int) (hour.posy * b.getHeight() - size * 2));
            assertTrue(px == hour.on_color || px == hour.off_color);
        }

        editor.onConfig3(v);
        clickInDialog(4);   // dot matrix, circles
        assertEquals(Leds.TYPE.DOTMATRIX_CIRCLE, hour.type);
        // Nothing else in the default layout is drawn as circles: two characters of 5 x 7 dots.
        assertEquals(2 * 35, draw(editor.painter).circles);
    }

    @Test
    public void colourTouchedInThePickerPaintsTheSelectedPart() {
        Billing.setAuthorized(true);    // the colour picker comes with the purchase
        ActivityController<EditMain> editing = openEditor();
        EditMain editor = editing.get();
        select(editor, Leds.PARTS.HOUR, 0);
        editor.onConfig4(editor.findViewById(R.id.config3));
        clickInDialog(0);   // lit colour of the selected part
        Intent picking = shadowOf(editor).getNextStartedActivity();
        editing.pause();

        ColorPicker picker = Robolectric.buildActivity(ColorPicker.class, picking).setup().get();
        idle();
        ColorPickerView palette = picker.findViewById(R.id.ID_COLOR_PICKER);
        float x = palette.getWidth() * 0.3f, y = palette.getHeight() * 0.3f;
        Bitmap shown = Bitmap.createBitmap(palette.getWidth(), palette.getHeight(), Bitmap.Config.ARGB_8888);
        palette.draw(new Canvas(shown));
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.findViewById(R.id.ID_COLOR_SET_BTN).performClick();
        assertTrue(picker.isFinishing());
        editing.resume();

        ClockSetting.Hour.Data hour = DataBase.clock_edit.hour.data[0];
        int under = shown.getPixel((int) x, (int) y);
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals((under >> shift) & 0xff, (hour.on_color >> shift) & 0xff, 6);
        assertEquals(0xff, Color.alpha(hour.on_color));
        assertLit(draw(editor.painter).bitmap, hour.on_color, hour.posx, hour.posy, hour.size, 2);
    }

    @Test
    public void layoutEditedAndSavedIsShownOnTheClockScreen() throws InterruptedException {
        ActivityController<MainActivity> main = launchClock();
        main.pause();
        ActivityController<ClockEditList> list = Robolectric.buildActivity(ClockEditList.class).setup();
        list.get().onSelectEditBtn0(list.get().findViewById(R.id.select_edit_btn_0));
        Intent editing = shadowOf(list.get()).getNextStartedActivity();
        list.pause();
        ActivityController<EditMain> editorController = Robolectric.buildActivity(EditMain.class, editing).setup();
        EditMain editor = editorController.get();
        View v = editor.findViewById(R.id.select);

        select(editor, Leds.PARTS.SECOND, 0);
        editor.onAddParts(v);
        clickInDialog(0);   // delete the selected part
        clickInDialog(1);   // yes
        editor.onAddParts(v);
        clickInDialog(10);  // add a minute, which becomes the selected part
        assertEquals(Leds.PARTS.MINUTE, editor.edit[editor.edit_point].parts);
        assertEquals(1, editor.edit[editor.edit_point].id);
        editor.onRoughFineBtn(v);   // steps of 0.1
        for (int i = 0; i < 4; i++) editor.onRightBtn(v);
        editor.onUpBtn(v);
        editor.onIncSizeBtn(v);
        editor.onSave(v);
        clickInDialog(1);   // yes
        editor.thread.join();   // the save runs on its own thread
        idle();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(editor.isFinishing());
        editorController.pause().stop().destroy();
        list.resume();
        main.resume();
        idle();

        ClockSetting cs = DataBase.clock;
        assertFalse(cs.second.data[0].enable);
        assertEquals(0.9f, cs.minute.data[1].posx, 1e-4);
        assertEquals(0.4f, cs.minute.data[1].posy, 1e-4);
        assertEquals(0.11f, cs.minute.data[1].size, 1e-4);
        Bitmap b = draw(clockPainter()).bitmap;
        assertLit(b, cs.minute.data[1].on_color, 0.9f, 0.4f, 0.11f, 2);
        // Where the deleted second was, only the background remains.
        for (int i = 0; i < 2; i++) {
            assertEquals(0, count(b, cs.second.data[0].on_color, 0.9f, 0.74f, 0.12f, 2, i));
            assertEquals(0, count(b, cs.second.data[0].off_color, 0.9f, 0.74f, 0.12f, 2, i));
        }
    }
}
