/*
 * Holds the query condition for the works tab of the main page: menu type, location, page number,
 * and category codes with their names. Location values come from the Location enum and are
 * mirrored as int constants. sorts and sortlist are static, so every condition object shares one
 * category selection, and getSorts turns a null code string into an empty one.
 */
package com.torlaria.gs.model.parameter;

import com.torlaria.gs.message.resp.WorkListResult;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

/**
 * 主页作品tab的查询条件。
 */
public class MainWorkPageCond {
	
	private static final Log	log	= LogFactory.getLog(MainWorkPageCond.class);
	
	public final static int 	TYPE_GaoShou	= 0;	//	高手
	public final static int 	TYPE_XueTu		= 1;	//	学徒
	
	
	/**
	 * Each constant copies the enum's number, for example LOCATION_HEAT is 3 and LOCATION_NEWS is
	 * 1, so the enum's declaration order is not its numeric order.
	 */
	public final static int 	LOCATION_POTENCIAL	= Location.Potencial.location;
	public final static int 	LOCATION_HEAT		= Location.Heat.location;
	public final static int 	LOCATION_ATTENTION	= Location.Attention.location;
	public final static int 	LOCATION_NEWS		= Location.Latest.location;		// 最新的。
	
	
	public int menu = 0;          						  //	0：高手  1：学徒
    /**
     * Defaults to 3, the hot list.
     */
    public int location = Location.Heat.location;
    public int pageNo = 1;       						  // 	请求页码[pageNo >= 1]
    public static String sorts = "";       				  // 	分类code[	多个以‘,'隔开
    public String sortnames;      						 // 分类名称 

    public static ArrayList<WorkListResult.worksort> sortlist;
    
    public ArrayList<WorkListResult.worksort> getSortlist() {
		return sortlist;
	}

	/**
	 * An instance setter that writes the static list, so the change is visible to all instances.
	 */
	public void setSortlist(ArrayList<WorkListResult.worksort> sortlist) {
		MainWorkPageCond.sortlist = sortlist;
	}

	public static String getSorts() {
		return sorts == null ? "" : sorts;
	}

	public static void setSorts(String sorts) {
		MainWorkPageCond.sorts = sorts;
	}

	public static void initSortList(){
		
	}
	
	public enum Location{
		Potencial(2), Heat(3), Attention(4), Latest(1);

		final public int location;
		private Location(int location){
			this.location = location;
		}
	}

}
