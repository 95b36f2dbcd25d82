/*
 * Response holding the server path of an uploaded image in PicPath.
 */
package com.dalrarel.vangeeapp.rest.dto.Util;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

public class UploadXiuImageResponse extends BaseResponse {
    public String PicPath;
}
