// Stand-in for the Bmob SDK (local replacement of the Bmob backend): the error a callback receives.
package cn.bmob.v3.exception;

/**
 * Error handed to a callback. Success is a null exception; a failure carries a code as the server
 * gives it (101 object not found or wrong login, 202 username taken, ...).
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ",errorMsg:" + getMessage();
    }
}
