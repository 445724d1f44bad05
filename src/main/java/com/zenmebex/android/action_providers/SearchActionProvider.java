/*
 * Creates a SearchView, sets it as the action view of a menu item and listens to its query events
 * itself. Only a submit is passed on, to the observer given through setSearchObserver. That
 * observer must be set before the first submit.
 */
package com.zenmebex.android.action_providers;

import android.content.Context;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.core.view.MenuItemCompat;

/**
 * Gives a menu item a SearchView. A submitted query reaches the observer.
 */
public class SearchActionProvider implements SearchView.OnQueryTextListener {

    private final MenuItem menuItem;
    private final SearchView searchView;
    private ISearchActionObserver searchObserver;

    public SearchActionProvider(Context context, MenuItem menuItem) {
        this.menuItem = menuItem;
        searchView = new SearchView(context);
        // The provider itself is the listener, so submit and change events come to the two methods
        // below.
        searchView.setOnQueryTextListener(this);
        menuItem.setActionView(searchView);
    }

    public void setSearchObserver(ISearchActionObserver searchObserver) {
        this.searchObserver = searchObserver;
    }

    public void setHint(int resId) {
        searchView.setQueryHint(searchView.getContext().getString(resId));
    }

    public void setOnActionExpandListener(MenuItemCompat.OnActionExpandListener listener) {
        MenuItemCompat.setOnActionExpandListener(menuItem, listener);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchObserver.onSearch(query);
        // Returning false leaves the SearchView's default submit handling in place after the
        // observer has run.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing is ignored; false lets the SearchView handle the change itself.
        return false;
    }
}
