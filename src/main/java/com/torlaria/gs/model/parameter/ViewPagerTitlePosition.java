/*
 * Computes pixel offsets for the indicator bar under a ViewPager's title tabs by splitting the
 * screen width into num equal slots. The constructor fills the slot positions, and
 * updateCurPosition recomputes the current offset from initItem. The distance getters measure from
 * that offset to slot one or two, so set initItem and call updateCurPosition before reading them.
 */
package com.torlaria.gs.model.parameter;

import com.torlaria.gs.app.AppContext;

public class ViewPagerTitlePosition {

	private int num;
	
	/*
	 * 三个控制卡片切换的位置参数
	 */
	public int position_one;
	public int position_two;
	public int position_three;
	
	public int initItem;
	public int currIndex;
	public int current_position;
	
	public ViewPagerTitlePosition(int num){
		this.num = num;
		// Integer division: a 1080-pixel screen with num 3 gives 360, 720 and 1080; num must not
		// be zero.
		this.position_one = AppContext.deviceInfo.getScreenWidth() / num; 
		this.position_two = position_one * 2;
		// position_three is only filled for three or more tabs and stays 0 otherwise.
		if(num >2){
			this.position_three = position_one * 3;	
		}
		this.initItem = 0;
		this.currIndex = 0;
		current_position = this.initItem * this.position_one;
	}
	
	/**
	 * 获取 指示条的marginright
	 */
	public int getRightMargin(){
		// Covers the slots to the right of the selected one: with num 3, initItem 0 and
		// position_one 360, the margin is 720.
		return (num - 1-this.initItem) * position_one;
	}
	
	public void updateCurPosition(){
		current_position = this.initItem * this.position_one;
	}
	
	/*************************** 针对两个tap的时候*********************************/
	
	public int getOneDistance(){
		// Signed result: with initItem 1 and position_one 360, current_position is 360, so
		// getOneDistance gives 0 and getTwoDistance gives 360.
		return position_one - current_position;
	}
	
	public int getTwoDistance(){
		return position_two - current_position;
	}
}
