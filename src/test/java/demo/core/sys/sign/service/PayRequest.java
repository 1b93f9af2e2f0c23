/*
 * Payment request carrying an order id and an amount on top of the fields inherited from
 * SignRequest; pay copies both into its response.
 */
package demo.core.sys.sign.service;

import bradaza.core.SignRequest;

public class PayRequest extends SignRequest {

    private String orderId;
    private long amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
