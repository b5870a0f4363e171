package events;

/**
 * WeChat's answer to a payment request; errCode 0 is success.
 */
public final class WxPayEvent {
    /**
     * Any errCode other than 0 is a failure; the test sends -2 with "cancel".
     */
    private final int errCode;
    private final String errStr;

    public WxPayEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public final int getErrCode() {
        return this.errCode;
    }

    public final String getErrStr() {
        return this.errStr;
    }
}
