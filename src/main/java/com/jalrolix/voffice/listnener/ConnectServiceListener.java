package com.jalrolix.voffice.listnener;

import com.jalrolix.voffice.network.ServiceResponse;

public interface ConnectServiceListener {
    /**
     * response is a ServiceResponse object, not a string.
     */
    void onServiceResponse(int requestId, ServiceResponse response);
}
