/*
 * A callback with no arguments, fired when the comment button in XCommentPopup is tapped.
 */
package company.szkj.composition.ui.comment;

public interface OnCommentClickListener {
    void onClick();
}
