// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreHandler: called when the next page should load.
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
