package com.zalroren.result;

/** The value a dialog hands back to its ResultListener. */
public class ServiceResult {
    private Object data;

    public ServiceResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
