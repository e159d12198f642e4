// Stand-in for the Bmob SDK (local replacement of the Bmob backend): callback of update and delete.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the outcome of update or delete on the main thread; e is null on success.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
