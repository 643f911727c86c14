/*
 * Store operation result holding a code and a message. Code 0 means success, so the no-arg
 * constructor yields a success with a null message.
 */
package com.elbelio.channels;

public class CommonResult {
    protected int retCode;
    protected String message;
    public CommonResult() {}
    public CommonResult(int retCode, String msg) {
        this.retCode = retCode;
        this.message = msg;
    }

    public int GetRetCode() {
        return this.retCode;
    }
    public String GetMessage() { return this.message; }

    public boolean IsSuccess() {
        return this.retCode == 0;
    }
}
