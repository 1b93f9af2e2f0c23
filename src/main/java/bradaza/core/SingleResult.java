package bradaza.core;

/**
 * A successful result that carries data.
 */
public class SingleResult<T> extends ServiceResult {

    private T data;

    public SingleResult(T data) {
        super(0, null);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
