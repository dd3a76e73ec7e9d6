package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.CursorInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.StepInfo;

import java.util.List;

/**
 * 步接口。
 * 
 */
public interface StepService {
	
	/**
	 * 创建一个步，在创建该步之前将先进行作品的保存。 stepinfos不包含该步。<br/>
	 * 
	 * @param cursorInfo 最新作品。
	 * @param stepinfos 该步集合。
	 *
	 */
	ProcessResult createStepWithCreateWork(CursorInfo cursorInfo, List<StepInfo> stepinfos, Activity activity);

	/**
	 * 创建一个步，在创建该步之前将先进行作品的保存。<br/>
	 * 
	 * @param cursorInfo 最新作品
	 * @param step 该步
	 *
	 */
	ProcessResult createStepWithCreateWork(CursorInfo cursorInfo, StepInfo step, Activity activity);

	/**
	 * 创建单个步
	 * 
	 */
	ProcessResult createStep(StepInfo step, Activity activity);
}
