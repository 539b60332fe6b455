/*
 * A category entry with id, name, parent id, description and image, all strings that default to
 * empty; unlike its neighbours, it extends BaseReturnObject.
 */
package com.torridor.model;

import com.torridor.model.resmodel.BaseReturnObject;

/**
 * 分类目录
 *
 */
public class ClassifyObject extends BaseReturnObject {

    private static final long serialVersionUID = 1L;

    public String category_id = "";
    public String category_name = "";
    public String category_parid = "";
    public String desc = "";
    public String img = "";
}
