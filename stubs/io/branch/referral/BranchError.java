// Stand-in for io.branch.referral.BranchError (attribution SDK, not used).
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
