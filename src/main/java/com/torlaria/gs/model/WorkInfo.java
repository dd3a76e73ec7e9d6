/*
 * Plain data holder for one work's listing: id, name, icon, scores, keywords, support and growth,
 * type, comment counters, owner fields and a list of CursorInfo, with numeric-looking values kept
 * as strings.
 */
package com.torlaria.gs.model;

import java.util.ArrayList;
import java.util.List;

public class WorkInfo {

	public String workid;
	public String workname;
	public String workicon;
	public String averagescore;
	public String score;
	public String commentscore;
	public String keywords;//"[''电脑', '大龄','函数/sql/word/excel/数据处理']" ,
	public String support = "0";//支持数
	public String growthrate = "0.0%";//"0.0%": 在飞速成长，
	public String worknum ;// "10.5",
	public String worktype ;// "钓鱼",
	public String comment ;//"17",
	public String commentstatus ;//0 或 1, 未看、已看
	public List<CursorInfo> cursors = new ArrayList<CursorInfo>();
	public String userid;
	public String username;
	public String gender; // M F
}
