package com.torlaria.gs.message.resp;

/**
 * 作品的打分
 */
public class GetWorkScoreResult extends BaseRespMessage {
}
