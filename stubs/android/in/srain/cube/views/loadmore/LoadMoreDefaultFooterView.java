// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreDefaultFooterView: a progress spinner and a
// text line that show the load-more state.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds a horizontal row in code with a hidden small spinner and a grey text line; each callback
 * sets the spinner's visibility and a fixed status text, and an error message gets a retry suffix.
 */
public class LoadMoreDefaultFooterView extends LinearLayout implements LoadMoreUIHandler {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadMoreDefaultFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setPadding(padding / 2, 0, 0, 0);
        mTextView.setTextColor(0xff999999);
        addView(mTextView);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在加载...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        mProgressBar.setVisibility(GONE);
        if (empty) {
            mTextView.setText("暂无数据");
        } else if (hasMore) {
            mTextView.setText("点击加载更多");
        } else {
            mTextView.setText("已经全部加载完毕");
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        mProgressBar.setVisibility(GONE);
        mTextView.setText(TextUtils.isEmpty(errorMessage) ? "加载失败，点击重试" : errorMessage + "，点击重试");
    }
}
