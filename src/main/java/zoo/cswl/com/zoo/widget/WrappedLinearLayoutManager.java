/*
 * A plain LinearLayoutManager with the default vertical orientation and no behavior of its own.
 */
package zoo.cswl.com.zoo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表布局管理器
 */
public class WrappedLinearLayoutManager extends LinearLayoutManager {
    public WrappedLinearLayoutManager(Context context) {
        super(context);
    }
}
