/*
 * Carries an action's outcome as a numeric code and a message, with success meaning the code is 0;
 * the exception constructor always sets code 1.
 */
package bradaza.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The result of an action. Code 0 is success.
 */
public class ServiceResult {

    private int code;
    private String message;
    private Exception exception;

    public ServiceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ServiceResult(Exception ex) {
        this(1, ex.getMessage());
        this.exception = ex;
    }

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Kept out of the JSON form, though callers can still read it.
     */
    @JsonIgnore
    public Exception getException() {
        return exception;
    }
}
