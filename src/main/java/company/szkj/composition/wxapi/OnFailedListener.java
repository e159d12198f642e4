/*
 * Callback WX_Pay.pay invokes when creating a prepay order fails.
 */
package company.szkj.composition.wxapi;

public interface OnFailedListener {
    void loadFailed();
}
