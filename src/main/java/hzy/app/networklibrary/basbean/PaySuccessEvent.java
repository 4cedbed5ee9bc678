package hzy.app.networklibrary.basbean;

/**
 * 支付成功
 */
public class PaySuccessEvent {

}
