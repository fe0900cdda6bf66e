// Stand-in for the Bmob cloud SDK's query listener (not served by any registry here): subclass it
// with the entity as type argument; done(rows, null) on success, done(null, error) on failure.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
