// Stand-in for the Bmob SDK (local replacement of the Bmob backend): callback of BmobQuery.count.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the number of matching rows on the main thread.
 */
public abstract class CountListener {

    public abstract void done(Integer count, BmobException e);
}
