package com.zalroren.result;

/** Receives the result a dialog hands back. */
public interface ResultListener {
    void onResult(ServiceResult rs);
}
