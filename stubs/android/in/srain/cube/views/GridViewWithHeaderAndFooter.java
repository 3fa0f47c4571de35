// Stand-in for cube-sdk's in.srain.cube.views.GridViewWithHeaderAndFooter (the served cube-sdk lacks members
// this project calls on its load-more containers, so the package is replaced). Only GridView members are used
// on it here; its load-more footer is placed below it by LoadMoreGridViewContainer.
package in.srain.cube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Lacks the library's addHeaderView and addFooterView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
