// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreListViewContainer (see LoadMoreContainerBase):
// wraps a ListView (its child in XML); the footer is the list's footer view.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footerView) {
        ((ListView) mAbsListView).addFooterView(footerView, null, false);
    }
}
