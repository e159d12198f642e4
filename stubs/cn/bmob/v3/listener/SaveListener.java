// Stand-in for the Bmob SDK (local replacement of the Bmob backend): callback of save, signUp and login.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives the new objectId after save, or the user after signUp/login, on the main thread.
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
