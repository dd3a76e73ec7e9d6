package com.torlaria.gs.message.resp;

/**
 * 推送开关
 */
public class PushStatResult extends BaseRespMessage {
}
