/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener (the served release has no such
 * package): told when a pull-to-refresh starts on a view.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
