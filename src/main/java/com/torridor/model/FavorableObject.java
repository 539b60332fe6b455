/*
 * One offer record: status, code, owner id, value, type, end and use times, cause, order id and
 * rules text, all strings.
 */
package com.torridor.model;

public class FavorableObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String status = "";
    public String code = "";
    public String uid = "";
    public String value = "";
    public String type = "";
    public String endtime = "";
    public String usetime = "";
    public String cause = "";
    public String orderid = "";
    public String rules_comment = "";

}
