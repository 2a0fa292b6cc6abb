package com.galtenor.assetsonly.http;

/** One HTTP answer: statusCode is -1 when the server could not be reached. */
public class HttpResponse {
    public int statusCode = -1;
    public String body;
}
