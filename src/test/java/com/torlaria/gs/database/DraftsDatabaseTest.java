/*
 * Checks that the local drafts database keeps works per user. Two empty works are inserted through
 * AppContext.mTorlariaHelper, one each for u1 and u2, and a step is attached to u1's.
 * DataBaseServiceImpl then lists u1's drafts, the helper counts the step, and deleting by local id
 * must remove u1's draft while u2's one draft remains.
 */
package com.torlaria.gs.database;

import static org.junit.Assert.assertEquals;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;
import com.torlaria.gs.model.ProcessResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local drafts database that AppContext opens at start-up. */
@RunWith(RobolectricTestRunner.class)
public class DraftsDatabaseTest {

	@Test
	@SuppressWarnings("unchecked")
	public void draftWithStepsIsStoredListedAndDeletedPerUser() {
		// The insert's return value is turned into the string local id that the step, step-count
		// and delete calls use.
		String localId = String.valueOf(AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable("u1"));
		AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable("u2");
		StepBean step = new StepBean();
		DataBaseServiceImpl drafts = new DataBaseServiceImpl();
		// An empty StepBean is enough; the step is counted below through the helper by work id.
		assertEquals(ProcessResult.CODE_SUC, drafts.inserStep(localId, step).getCode());

		ProcessResult mine = drafts.queryAllWorkInfo("u1");
		assertEquals(ProcessResult.CODE_SUC, mine.getCode());
		List<WorkBean> works = (List<WorkBean>) mine.getValue();
		assertEquals(1, works.size());
		assertEquals(1, AppContext.mTorlariaHelper.queryStepInfoListByWorkId(localId).size());

		assertEquals(ProcessResult.CODE_SUC, drafts.deleteWorkInfoById(localId).getCode());
		assertEquals(0, ((List<WorkBean>) drafts.queryAllWorkInfo("u1").getValue()).size());
		assertEquals(1, ((List<WorkBean>) drafts.queryAllWorkInfo("u2").getValue()).size());
	}
}
