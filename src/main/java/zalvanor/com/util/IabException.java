package zalvanor.com.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error). To get the
 * error that caused this exception, use {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    /**
     * Delegates with no cause, so the message always comes from the result.
     */
    public IabException(IabResult r) {
        this(r,null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * The message is read from the result, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB Result that presumably caused this exception. */
    public IabResult getResult() { return mResult; }
}
