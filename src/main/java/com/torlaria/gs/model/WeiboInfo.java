package com.torlaria.gs.model;

/**
 * 微博账号信息
 */
public class WeiboInfo {
}
