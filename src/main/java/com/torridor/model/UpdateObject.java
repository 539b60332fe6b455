/*
 * Holds version data as strings, all starting empty: low and current version number and
 * description, project name, change text, platform and download URL.
 */
package com.torridor.model;

public class UpdateObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String low_ver_desc = "";
	public String low_ver_num = "";
	public String now_ver_desc = "";
	public String now_ver_num = "";
	public String project_name = "";
	public String new_change = "";
	public String platform = "";
	public String downloadurl = "";
}
