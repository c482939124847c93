/*
 * Wraps a Data payload with an integer status and a message. Each setter's parameter shadows its
 * field, so the setter needs this. to assign to the field.
 */
package com.ys.audio.entity;

public class Root {

    private int Status;
    private String Message;
    private Data Data;

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return Status;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    public Data getData() {
        return Data;
    }

}
