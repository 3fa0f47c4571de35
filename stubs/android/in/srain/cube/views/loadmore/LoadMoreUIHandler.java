// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreUIHandler: shows the load-more states (footer).
package in.srain.cube.views.loadmore;

/**
 * Lacks cube-sdk's onWaitToLoadMore.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
