// Stand-in for cube-sdk's in.srain.cube.views.loadmore.LoadMoreContainer: the container a LoadMoreHandler
// reports the end of a page load to.
package in.srain.cube.views.loadmore;

/**
 * Has only the library's two finish calls.
 */
public interface LoadMoreContainer {

    /**
     * A page load ended: emptyResult when nothing at all was found, hasMore when a next page may exist.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
