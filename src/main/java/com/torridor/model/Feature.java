package com.torridor.model;

import java.io.Serializable;

/**
 * 选品数据结构
 */
public class Feature implements Serializable {
}
