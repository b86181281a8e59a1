/*
 * Vertical text view that draws an outline by rendering the same text twice: first in the outer
 * colour with a thick stroke, then in the inner colour with no stroke on top. Colours, stroke
 * width and an optional asset typeface come from the StrokeTextView attributes or the setters. The
 * measured size grows by the stroke on every side so the outline has room. Each colour change sets
 * both TextView's current text colour, through reflection, and the paint.
 */
package zoo.cswl.com.zoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.DensityUtil;

/**
 * 竖排文本View(支持文字描边)
 */
public class StrokeTextViewVertical extends TextViewVertical {
	
    /**
     * Stroke width in pixels; the XML constructor defaults it to 1.5dp converted by DensityUtil.
     */
    protected float mStrokeWidth = 1;
    TextPaint m_TextPaint;
    /**
     * No member of this class changes this flag, so the outline pass always runs.
     */
    private boolean m_bDrawSideLine = true;
    private String mTypefacePath;
    private Typeface mTypeface;
    int mInnerColor;
    int mOuterColor;

    public StrokeTextViewVertical(Context context) {
        super(context);
        m_TextPaint = getPaint();
    }

    public StrokeTextViewVertical(Context context, int outerColor, int innnerColor) {
        super(context);
        m_TextPaint = getPaint();
        this.mInnerColor = innnerColor;
        this.mOuterColor = outerColor;
    }

    public StrokeTextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_TextPaint = getPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // When the attributes are absent, the fill defaults to near-black and the outline to
        // white.
        mInnerColor = a.getColor(R.styleable.StrokeTextView_strokeInnerColor, 0xFF111111);
        mOuterColor = a.getColor(R.styleable.StrokeTextView_strokeOuterColor, Color.WHITE);

        mStrokeWidth = a.getDimension(R.styleable.StrokeTextView_strokeTextWidth, DensityUtil.dip2px(getContext(),1.5f));
        mTypefacePath = a.getString(R.styleable.StrokeTextView_strokeTypeface);
        a.recycle();
        if (mTypefacePath != null) {
            mTypeface = Typeface.createFromAsset(getResources().getAssets(), mTypefacePath);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Example: a measured 100×300 with a 1.5px stroke becomes 103×303, and the int cast drops
        // any fraction.
        setMeasuredDimension((int)(getMeasuredWidth() + mStrokeWidth * 2), (int)(getMeasuredHeight() + mStrokeWidth * 2));  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        if (m_bDrawSideLine) {
            if (mTypeface != null) {
                m_TextPaint.setTypeface(mTypeface);
            }

            // 描外层
            setTextColorUseReflection(mOuterColor);
            m_TextPaint.setStrokeWidth(mStrokeWidth); // 描边宽度  
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 描边种类  

            // The outer pass: the thick stroke spreads the glyphs past their normal edges in the
            // outer colour.
            super.onDraw(canvas);
            setTextColorUseReflection(mInnerColor);
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 描边种类  
            // The inner pass with zero stroke paints the normal glyph shapes over the middle of
            // the outer pass, leaving only a rim of the outer colour.
            super.onDraw(canvas);
       }
       // This pass runs whether or not the outline is on; with it on, it draws again in the inner
       // colour with the zero stroke left by the second pass.
       super.onDraw(canvas);
    }

    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
			// Writes TextView's private current text colour so that a draw which reloads the paint
			// colour from the view picks up this colour. Any reflection failure is only printed.
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        // The paint colour is set even when reflection fails.
        m_TextPaint.setColor(color);
    }

    public void setTypefacePath(String pathInAssets) {
        this.mTypefacePath = pathInAssets;
        // A null path keeps whatever typeface was loaded before.
        if (mTypefacePath != null) {
            mTypeface = Typeface.createFromAsset(getResources().getAssets(), mTypefacePath);
        }
    }

    /**
     * These setters do not invalidate the view, so the new values only show on the next draw.
     */
    public void setInnerColor(int colorInner) {
        mInnerColor = colorInner;
    }

    public void setOuterColor(int colorOuter) {
        mOuterColor = colorOuter;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }
}
