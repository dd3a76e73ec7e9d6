package com.torlaria.gs.model;

/**
 * 用户关注的分类
 */
public class UserSorts {
}
