package app.dalvavik.signs.engine.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
class BillingException extends Exception {
    /**
     * Carries the PurchaseResult whose message becomes this exception's message.
     */
    PurchaseResult result;

    public BillingException(PurchaseResult r) {
        this(r, null);
    }

    /**
     * The int and message constructors build the PurchaseResult, so callers need not create one.
     */
    public BillingException(int response, String message) {
        this(new PurchaseResult(response, message));
    }

    public BillingException(PurchaseResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public BillingException(int response, String message, Exception cause) {
        this(new PurchaseResult(response, message), cause);
    }

    /**
     * Returns the result represented by this exception
     */
    public PurchaseResult getResult() {
        return result;
    }
}
