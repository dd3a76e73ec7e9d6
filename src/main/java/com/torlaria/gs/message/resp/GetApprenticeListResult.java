package com.torlaria.gs.message.resp;

/**
 * 学徒作品列表
 */
public class GetApprenticeListResult extends BaseRespMessage {
}
