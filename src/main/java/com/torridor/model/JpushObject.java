/*
 * A link type and link id pair, both empty strings by default.
 */
package com.torridor.model;

public class JpushObject extends ResponseData {

    private static final long serialVersionUID = 1L;

    public String link_type = "";
    public String link_id = "";

}
