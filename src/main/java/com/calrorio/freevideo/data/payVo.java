package com.calrorio.freevideo.data;

import lombok.Data;

/**
 * WeChat Pay parameters from the order's appPayParams; ppackage holds the "package" key.
 */
@Data
public class payVo {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Named ppackage because package is a Java keyword.
     */
    public String ppackage;
    public String noncestr;
    public String timestamp;
    public String sign;
}
