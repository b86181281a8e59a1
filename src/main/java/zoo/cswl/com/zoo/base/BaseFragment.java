/*
 * Base for fragments that take their layout and views from xUtils annotations and need their host
 * typed as BaseActivity.
 */
package zoo.cswl.com.zoo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; otherwise this cast throws ClassCastException during
        // attach. Subclasses reach the host through activity.
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 按 @ContentView 加载布局，并注入 @ViewInject / @Event
        return x.view().inject(this, inflater, container);
    }
}
