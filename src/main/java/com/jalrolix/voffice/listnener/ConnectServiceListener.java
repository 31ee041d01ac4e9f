package com.jalrolix.voffice.listnener;

import com.jalrolix.voffice.network.ServiceResponse;

public interface ConnectServiceListener {
    /**
     * message is a ServiceResponse object, not a string.
     */
    void onServiceResponse(int code, ServiceResponse message);
}
