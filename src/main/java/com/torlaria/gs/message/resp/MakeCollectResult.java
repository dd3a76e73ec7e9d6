package com.torlaria.gs.message.resp;

/**
 * @ClassName: MakeCollectResult 
 * @Description: 收藏作品——或取消收藏
 *
 */
public class MakeCollectResult extends DelCollectResult {

}
