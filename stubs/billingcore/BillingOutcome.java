// Stand-in for Play Billing (see BillingClientCore.kt): a call's outcome, BillingResult under the client's inner name.
package billingcore;

public class BillingOutcome {
    public int responseCode;
    public String debugMessage = "";

    public BillingOutcome() {
    }

    BillingOutcome(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
