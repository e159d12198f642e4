/*
 * Callback with a single signal that a load finished successfully.
 */
package company.szkj.composition.common;

public interface OnLoadDataListener {
    void loadSuccess();
}
