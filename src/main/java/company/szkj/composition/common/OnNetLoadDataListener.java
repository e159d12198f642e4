/*
 * Callback pair fired when a network load begins and when it ends.
 */
package company.szkj.composition.common;

public interface OnNetLoadDataListener {
    void loadStart();

    void loadEnd();
}
