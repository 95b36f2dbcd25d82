/*
 * Status fields shared by the account and list responses: success flag, result code and message.
 */
package com.dalrarel.vangeeapp.rest.dto;

public class BaseResponse {
    public boolean Result;
    public int ResultCode;
    public String Msg;
}
