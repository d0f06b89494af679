// Plain stand-in for the payment services (app store billing and the outside pay channels): no
// payment is made here, so every purchase answers unpaid. Only a test's own call to answerPaid
// makes it answer paid.
package billing;

public final class Billing {
    private static boolean paid;

    private Billing() {
    }

    /** For tests: what the next purchases answer. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    /** Asks for a payment of amountFen (1/100 yuan) for the named order; true when it was paid. */
    public static boolean purchase(String order, long amountFen) {
        return paid;
    }
}
