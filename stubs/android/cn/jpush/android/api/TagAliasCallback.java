// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): answer to a tag/alias request
// (0 = success, with the alias and tags now set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
