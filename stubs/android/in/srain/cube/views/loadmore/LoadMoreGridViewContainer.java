// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreGridViewContainer (see LoadMoreContainerBase):
// wraps a GridView; the footer sits below the grid, which takes the remaining height.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footerView) {
        // Here the footer stays fixed below the grid. cube-sdk adds it inside the grid as a
        // footer.
        LayoutParams gridParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        mAbsListView.setLayoutParams(gridParams);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
