/*
 * Plain mutable holder passed between a caller and a background controller. messId identifies the
 * request, data carries its payload or answer as an untyped Object, and errorCode is set when the
 * answer comes back.
 */
package mivavo.lib.common;

/**
 * A request to a background controller and its answer: the request id (also the handler's
 * message code), its data and, on the answer, a result code.
 */
public class WebserviceMess {
    private int messId;
    private Object data;
    private int errorCode;

    public int getMessId() {
        return messId;
    }

    public void setMessId(int messId) {
        this.messId = messId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
