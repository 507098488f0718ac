// Stand-in for jwenfeng's BaseRefreshListener: what a PullToRefreshLayout calls on a pull.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
