// Stand-in for the Easemob chat SDK's EaseMobException (chat service SDK, not served by Maven
// Central).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
