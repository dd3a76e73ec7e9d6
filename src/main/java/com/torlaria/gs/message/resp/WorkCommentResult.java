package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.WorkCommentInfo;

/*
 * 本类用于 ： 评论列表 / 评论 / 回复
 */
public class WorkCommentResult extends WorkCommentInfo {

}
