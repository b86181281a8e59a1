/*
 * A Handler posts switchNext every DELAY ms. Each run advances marker with wraparound, shows that
 * text and reposts itself, so the loop keeps going until create or setTexts removes it.
 */
package zoo.cswl.com.zoo.widget;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import java.util.List;

/**
 * 公告轮播：TextSwitcher 每隔 DELAY 毫秒自下而上切换到下一条文字，循环显示
 */
public class TextSwitcherAnimation {
    private static final int DELAY = 3000;
    private static final int DURATION = 300;

    private final TextSwitcher textSwitcher;
    /**
     * Bound to the constructing thread's Looper, so this object must be built on a thread that has
     * one, normally the main thread.
     */
    private final Handler handler = new Handler();
    private List<String> texts;
    private int marker; // 当前显示的下标

    private final Runnable switchNext = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the index: with 3 texts, marker 2 moves to 0.
            marker = (marker + 1) % texts.size();
            textSwitcher.setText(texts.get(marker));
            handler.postDelayed(this, DELAY);
        }
    };

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<String> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    public void create() {
        // Removing any pending run first keeps repeated create calls from starting a second loop.
        handler.removeCallbacks(switchNext);
        marker = 0;
        textSwitcher.setInAnimation(slide(1f, 0f));
        textSwitcher.setOutAnimation(slide(0f, -1f));
        // The animations are still set for an empty or null list, but nothing is shown and no loop
        // starts; a single text is shown without cycling.
        if (texts == null || texts.isEmpty()) {
            return;
        }
        textSwitcher.setCurrentText(texts.get(0));
        if (texts.size() > 1) {
            handler.postDelayed(switchNext, DELAY);
        }
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
        create();
    }

    public int getMarker() {
        return marker;
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
