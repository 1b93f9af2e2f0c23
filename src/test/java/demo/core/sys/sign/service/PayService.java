package demo.core.sys.sign.service;

import bradaza.core.Post;

/**
 * POST /api/demo/sys/sign/pay/pay: a request with a valid sign is answered with a signed result.
 */
public class PayService {

    @Post(validation = true)
    public PayResponse pay(PayRequest request) {
        PayResponse response = new PayResponse();
        response.setOrderId(request.getOrderId());
        response.setAmount(request.getAmount());
        return response;
    }
}
