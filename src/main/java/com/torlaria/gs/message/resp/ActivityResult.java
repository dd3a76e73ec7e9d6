package com.torlaria.gs.message.resp;

/**
 * 一级活动列表
 */
public class ActivityResult extends BaseRespMessage {
}
