/*
 * Holds the query condition for the user tab of the main page: gender filter, location, page
 * number and a list of selectable tags. initTags builds the tag list from category codes with a
 * selected "all" tag in front. getSelectTags turns the selection back into a comma-separated code
 * string, or into an empty string while "all" is selected.
 */
package com.torlaria.gs.model.parameter;

import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 主页用户tab的查询条件。
 */
public class PeoplePageCond {
	
	private static final Log		log				= LogFactory.getLog(PeoplePageCond.class);
	
	public final static int 	TYPE_GaoShou	= 0;	//	高手
	public final static int 	TYPE_XueTu		= 1;	//	学徒
	
	
    //	location	位置信息（0表示全国,1表示热门，2表示精选，3表示附近）
	public final static int 	LOCATION_POTENCIAL	= 2;
	public final static int 	LOCATION_HEAT		= 1;
	public final static int 	LOCATION_PROXIMITY	= 3;
	
	/**
	 * The empty string means no gender filter.
	 */
	public final static String 	GENDER_WHOLE		= "";		
	public final static String 	GENDER_BOY			= "M";		
	public final static String 	GENDER_GIRL			= "F";
	
	public static String tagStr;
	
    public String gender = GENDER_WHOLE;				//	性别(M,F) 空表示全部
    public int location = LOCATION_HEAT;				//	位置信息（0表示全国,1表示热门，2表示精选，3表示附近）
    public int pageNo = 1;       						//	请求页码[pageNo >= 1]
    public List<Tag> tags	= new ArrayList<Tag>(); 							//  已关注分类Code
    public String selectTag = "";
    public String selectType = "";
    
    /**
     * 初始化所有的标签。
     * @param tagStr  已关注分类Code 
     */
    public void initTags(String tagStr){
    	// An empty string splits into one empty element, giving the "all" tag plus one tag with an
    	// empty code.
    	initTags(tagStr.split(","));
    }
    
    /**
     *  代入的是所有tag的code,右上角的选择的code
     *   关注分类code，多个用逗号隔开。
     * @param tagstr  所有的专辑列表tag
     */
    public void initTags(String[] tagstr){
    	// On null or empty input the tags list is left unchanged, so no "all" tag is added.
    	if(null==tagstr || tagstr.length==0){;
    		return;
    	}
    	// Tags are appended, not replaced, so calling this twice leaves two "all" tags and
    	// duplicate codes.
    	tags.add(getWholeTag());		// 在最前头加入一个全部
    	for(int i=0; i<tagstr.length; i++){
    		// num is the code's index in the input: "a,b" gives tags (0,a) and (1,b) after the
    		// "all" tag, whose num is 1.
    		Tag tag = new Tag(i,tagstr[i]);
    		tags.add(tag);
    	}
    }
    
    /**
     * 返回选中的Tag。
     */
    public String getSelectTags(){
    	StringBuffer sb = new StringBuffer();
    	for(Tag tag:tags){
    		// A selected "all" tag overrides everything, including tags selected earlier in the
    		// list; because getWholeTag creates it selected, the result stays empty until a caller
    		// clears that flag.
    		if(tag.isWhole&&tag.isselected){
    			// 如果这个+ 全部这个选中，那么就返回全部。
    			return "";
    		}
    		if(tag.isselected){
    			// Each code gets a leading comma, and the first one is dropped below: selecting a
    			// and c builds ",a,c" and returns "a,c"; with nothing selected the result is
    			// empty.
    			sb.append(","+tag.tag);
    		}
    	}
    	String temp;
		if(sb.length()>0){
			temp= sb.substring(1);
		}else{
			temp= sb.toString();
		}
		if(log.isDebugEnabled()){
			log.debug("用户排行榜超级导航栏选中的tag："+temp);
		}
    	return sb.length()>0 ? sb.substring(1) : sb.toString();
    }
    
    /**
     * Builds a new object on each call, so getSelectTags recognises it by isWhole rather than by
     * identity.
     */
    public static Tag getWholeTag(){
    	Tag tag = new Tag();
    	tag.num=1;
    	tag.tag="全部";
    	tag.isselected = true;
    	tag.isWhole=true;
    	return tag;
    }
	
	public static class Tag{
		public int num;
		public String tag;
		public boolean isselected=false;
		public boolean isWhole=false;
		public Tag(){}
		public Tag(int num, String tag){
			this.num = num;
			this.tag = tag;
		}
	}
}
