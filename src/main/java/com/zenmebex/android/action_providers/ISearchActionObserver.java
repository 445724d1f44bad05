/*
 * Callback that receives a submitted search query.
 */
package com.zenmebex.android.action_providers;

public interface ISearchActionObserver {

    void onSearch(String query);
}
