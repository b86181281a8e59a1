/*
 * justify splits the text into paragraphs and then into measured lines, using the view's own
 * Paint. spread turns each full line's leftover width into hair spaces between its characters. The
 * rebuilt text then replaces the view's text.
 */
package zoo.cswl.com.zoo.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextUtil {
    private static final char HAIR_SPACE = '\u200A';

    /**
     * 两端对齐：按宽度断行，除段落末行外，在字间补细空格使每行铺满 contentWidth
     */
    public static void justify(TextView textView, float contentWidth) {
        float width = contentWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        Paint paint = textView.getPaint();
        StringBuilder result = new StringBuilder();
        // The -1 limit keeps trailing empty strings, so blank lines and a final newline survive.
        String[] paragraphs = textView.getText().toString().split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) {
                result.append('\n');
            }
            String paragraph = paragraphs[p];
            int start = 0;
            while (start < paragraph.length()) {
                // breakText returns how many characters fit; Math.max(1, …) forces progress when
                // even one character is wider than width, which would otherwise loop forever.
                int end = start + Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, width, null));
                String line = paragraph.substring(start, end);
                if (end < paragraph.length()) {
                    result.append(spread(line, width - paint.measureText(line), paint)).append('\n');
                } else {
                    result.append(line);
                }
                start = end;
            }
        }
        textView.setText(result);
    }

    private static String spread(String line, float gap, Paint paint) {
        float space = paint.measureText(String.valueOf(HAIR_SPACE));
        int gaps = line.length() - 1;
        if (gaps <= 0 || space <= 0) {
            return line;
        }
        int spaces = (int) (gap / space);
        StringBuilder spread = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            spread.append(line.charAt(i));
            // Extra spaces go to the first gaps: a 4-character line with 7 spaces over 3 gaps gets
            // 3, 2 and 2, and none after the last character.
            int count = i < gaps ? spaces / gaps + (i < spaces % gaps ? 1 : 0) : 0;
            for (int k = 0; k < count; k++) {
                spread.append(HAIR_SPACE);
            }
        }
        return spread.toString();
    }
}
