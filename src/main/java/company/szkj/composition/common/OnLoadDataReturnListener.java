/*
 * Callback for a load that either delivers data of type T or reports failure.
 */
package company.szkj.composition.common;

public interface OnLoadDataReturnListener<T>{
    void loadSuccess(T data);
    void loadFailed();
}
