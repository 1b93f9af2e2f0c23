package bradaza.core;

/**
 * A request signed by its client; applications extend it with their own fields.
 */
public class SignRequest {

    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
