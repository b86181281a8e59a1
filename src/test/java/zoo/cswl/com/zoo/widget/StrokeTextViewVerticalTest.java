/*
 * Renders TextViewVertical and StrokeTextViewVertical in native graphics mode, so drawing into a
 * bitmap gives real pixels to count. measured() sets the text and a size of 30, lets the view
 * choose its own size and lays it out at that size. assertOutlined draws the view and counts only
 * pixels that match the outer or the inner colour exactly. Each stroked view is compared with a
 * plain TextViewVertical holding the same text.
 */
package zoo.cswl.com.zoo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zoo.cswl.com.zoo.R;

/** Vertical text with an outline, set up from code or from XML attributes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeTextViewVerticalTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends TextView> T measured(T view, String text) {
        view.setText(text);
        view.setTextSize(30);
        // An UNSPECIFIED spec ignores its size of 0, so the view measures its full text without
        // any limit.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Draws the view: the outline colour must show around (so more than) the inner colour. */
    private static void assertOutlined(View view, int outer, int inner) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int outerPixels = 0;
        int innerPixels = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                outerPixels += pixel == outer ? 1 : 0;
                innerPixels += pixel == inner ? 1 : 0;
            }
        }
        // Only exact colour matches count, so anti-aliased edge pixels count for neither colour.
        // The test fails when no inner pixel exists or when the outline does not outnumber the
        // inner fill.
        assertTrue(outerPixels + " outline, " + innerPixels + " inner", innerPixels > 0 && outerPixels > innerPixels);
    }

    @Test
    public void fromCodeItIsAColumnOfCharactersPlusTheStroke() {
        TextViewVertical one = measured(new TextViewVertical(context), "熊");
        TextViewVertical three = measured(new TextViewVertical(context), "熊猫馆");
        // The width is the same for one character and for three, so the text forms a single
        // column. The height must be at least three times one character's height, less 3 pixels of
        // slack.
        assertEquals(one.getMeasuredWidth(), three.getMeasuredWidth());
        assertTrue(three.getMeasuredHeight() >= 3 * one.getMeasuredHeight() - 3);

        StrokeTextViewVertical stroked = new StrokeTextViewVertical(context, Color.BLUE, Color.RED);
        stroked.setStrokeWidth(4);
        measured(stroked, "熊猫馆");
        // A stroke width of 4 adds 8 to each dimension, which is 4 on every side: a plain width of
        // W becomes W + 8.
        assertEquals(three.getMeasuredWidth() + 8, stroked.getMeasuredWidth());
        assertEquals(three.getMeasuredHeight() + 8, stroked.getMeasuredHeight());
        assertOutlined(stroked, Color.BLUE, Color.RED);
    }

    @Test
    public void fromXmlAttributesItTakesTypefaceColoursAndStrokeWidth() {
        StrokeTextViewVertical view = measured(new StrokeTextViewVertical(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeTypeface, "fonts/zoo.ttf")
                .addAttribute(R.attr.strokeInnerColor, "#ff00ff00")
                .addAttribute(R.attr.strokeOuterColor, "#ffffff00")
                .addAttribute(R.attr.strokeTextWidth, "5px")
                .build()), "熊猫馆");
        // The attribute 5px must add 10 to the plain width, which is 5 on each side.
        assertEquals(measured(new TextViewVertical(context), "熊猫馆").getMeasuredWidth() + 10, view.getMeasuredWidth());
        // The typeface is read before drawing, and the check expects the paint to hold a different
        // typeface object after assertOutlined has drawn the view.
        Typeface before = view.getPaint().getTypeface();
        assertOutlined(view, 0xffffff00, 0xff00ff00);
        assertNotSame(before, view.getPaint().getTypeface());
    }
}
