package com.aw.player.models;

/**
 * What every answer of the server carries: whether the call succeeded and a message.
 */
public class BaseResponse {
    /**
     * Gson fills both fields from the JSON keys status and message, which must match these names.
     */
    private boolean status;
    private String message;
}
