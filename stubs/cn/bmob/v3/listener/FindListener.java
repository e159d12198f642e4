// Stand-in for the Bmob SDK (local replacement of the Bmob backend): callback of a query.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the rows of BmobQuery.findObjects on the main thread. The table is taken from the type
 * argument of the (anonymous) subclass, e.g. new FindListener&lt;ZWArticle&gt;() {...}.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
