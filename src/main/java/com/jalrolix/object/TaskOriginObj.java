/*
 * Describes a task origin by id, name, code and type. The fields are public and also have getters
 * and setters that only assign or return, so direct access and accessor calls are interchangeable.
 * It is Serializable and holds only Strings.
 */
package com.jalrolix.object;

import java.io.Serializable;

public class TaskOriginObj implements Serializable {
    public String originId = "";
    public String originName = "";
    public String originCode = "";
    public String originType = "";

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }
}
