package com.torlaria.gs.service;

/**
 * 设置界面逻辑处理 。
 */
public class SetService {

}
