/*
 * Tests login through UserServiceImpl and HttpAccessor, first with a server running and then with
 * none. The first test checks that a weibo login creates a user once and returns app parameters
 * with it. The second points HttpAccessor at a free local port where nothing is listening. There
 * the raw call throws HttpException, and the services turn the failure into a failed result
 * instead of throwing.
 */
package com.torlaria.gs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torlaria.gs.StandInRule;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage.ResultCode;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.service.impl.UserServiceImpl;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login through UserServiceImpl and HttpAccessor, on the server stand-in and without a server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Builds a weibo login in which login type and channel are both "1".
	 */
	private LoginMessage weiboLogin(String openId) {
		LoginMessage msg = new LoginMessage(RuntimeEnvironment.getApplication());
		msg.setOpenId(openId);
		msg.setAccessToken("token");
		msg.setLoginType("1");
		msg.setChannel("1");
		msg.setGender("F");
		msg.setUserName("小林");
		return msg;
	}

	@Test
	public void loginCreatesTheUserOnceAndReturnsAppParameters() {
		// A first login with a new openId creates the user and returns its name, the work sorts
		// and the SysCode.
		ProcessResult first = new UserServiceImpl().login(weiboLogin("weibo-1"), null);
		assertEquals(ProcessResult.CODE_SUC, first.getCode());
		LoginResult result = first.getValue(LoginResult.class);
		assertNotNull(result.getUserid());
		assertEquals("小林", result.getUsername());
		assertFalse(result.getWorksorts().isEmpty());
		assertNotNull(result.getSysCode());

		// Logging in again with the same openId returns the same user id, so no second user is
		// created.
		ProcessResult again = new UserServiceImpl().login(weiboLogin("weibo-1"), null);
		assertEquals(result.getUserid(), again.getValue(LoginResult.class).getUserid());
	}

	@Test
	public void withoutAServerTheCallFailsAndServicesFallBack() throws Exception {
		int port;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		System.setProperty(HttpAccessor.SERVER_URL_PROPERTY, "http://localhost:" + port + "/");

		try {
			// With no server, the raw accessor throws HttpException, and the catch block accepts
			// it.
			new HttpAccessor(null).call(weiboLogin("weibo-2"), LoginResult.class);
			fail("no server, yet no HttpException");
		} catch (HttpException expected) {
		}
		// The service wraps the same failure as CODE_FAIL with a null value.
		ProcessResult login = new UserServiceImpl().login(weiboLogin("weibo-2"), null);
		assertEquals(ProcessResult.CODE_FAIL, login.getCode());
		assertNull(login.getValue());

		MainPageResult page = new UserServiceImpl().getMainPage(RuntimeEnvironment.getApplication(),
				new UserMainPageMessage());
		// The main page request reports a result code other than Suc.
		assertFalse(ResultCode.Suc.code == page.getResultCode());
	}
}
