package bradaza.core;

/**
 * The model of the error page.
 */
public class ExceptionViewModel {

    private Exception exception;

    public ExceptionViewModel(Exception ex) {
        this.exception = ex;
    }

    public String getMessage() {
        return exception.getMessage();
    }
}
