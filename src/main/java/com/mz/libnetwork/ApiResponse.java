package com.mz.libnetwork;

/**
 * A request's outcome: the HTTP status (0 when no answer came), its message and the parsed body.
 */
public class ApiResponse<T> {
    public int status;
    public String message;
    public T body;
}
