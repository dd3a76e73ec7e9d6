package com.torlaria.gs.model.parameter;

/**
 * 发现作品分类查询条件
 *
 */
public class WorkQuerySort {

}
