/*
 * Payment answer holding the order id and amount copied from the request, on top of the fields
 * inherited from SignResponse.
 */
package demo.core.sys.sign.service;

import bradaza.core.SignResponse;

public class PayResponse extends SignResponse {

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
