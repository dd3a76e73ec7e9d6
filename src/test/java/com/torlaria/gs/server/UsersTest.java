/*
 * Has user a change everything about their account that other users or the server can observe,
 * then checks it from b's side and in the server's stored state. a's actions are a profile edit,
 * an avatar upload, binding a QQ account, a refused verification, a push-state change and two
 * feedback sends. b then reads a's profile and tries to reuse a's name and QQ account. The test
 * then gives b a work and a follower and applies for verification again. The server state read at
 * the end checks what no client call returns, such as the device token and the stored feedback.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.message.AuthenticationMessage;
import com.torlaria.gs.message.ImageUploadMessage;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.UpdatePersonInfoMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.AuthenticationResult;
import com.torlaria.gs.message.resp.BundleResult;
import com.torlaria.gs.message.resp.ImageUploadResult;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.service.AttentionService.AttentionType;
import com.torlaria.gs.service.AuthenticationService;
import com.torlaria.gs.service.FeedBackService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;
import com.torlaria.gs.service.impl.BundleServiceImpl;
import com.torlaria.gs.service.impl.ImageServiceImpl;
import com.torlaria.gs.service.impl.PushStatServicelmpl;
import com.torlaria.gs.service.impl.UpdatePersonInfoServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.User;

/** Users: profile page, profile update, image upload, account binding, push switch, verification, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a user's main page with iscontain set to 1 and keeps only the user info.
	 */
	private UserInfo profile(String userId) {
		UserMainPageMessage msg = new UserMainPageMessage();
		msg.setUserid(userId);
		msg.setIscontain(1);
		return new UserServiceImpl().getMainPage(app, msg).getUserinfo();
	}

	/**
	 * Sends an authentication request for the current user and returns the status from the reply.
	 * Action 1 applies and action 0 withdraws. The test sees 4 for a refusal, 3 for a success and
	 * 1 after withdrawing.
	 */
	private int apply(int action) {
		ProcessResult r = new AuthenticationService().auth(new AuthenticationMessage(action), app);
		return ((AuthenticationResult) r.getValue()).getAuthenticate();
	}

	@Test
	public void whatAUserChangesShowsOnItsPageAsOthersSeeIt() throws Exception {
		String a = SignIn.weibo("weibo-a", "小林");
		UpdatePersonInfoMessage edit = new UpdatePersonInfoMessage();
		edit.setUserName("折纸小林");
		edit.setCity("杭州");
		edit.setDesc("爱折纸");
		edit.setGender("F");
		// The birthday is sent with a weekday suffix, but the profile later reads back as
		// "2000-01-01" alone.
		edit.setBday("2000-01-01(周六)");
		assertEquals(ProcessResult.CODE_SUC, new UpdatePersonInfoServiceImpl().updatePersonInfo(app, edit).getCode());
		// Type 1 uploads an avatar, and the icon URL in the reply is what the profile must later
		// show.
		ProcessResult avatar = new ImageServiceImpl().uploadImage(app,
				new ImageUploadMessage(LocalFiles.write("avatar.jpg", "avatar of a").getPath(), 1));
		String avatarUrl = ((ImageUploadResult) avatar.getValue()).getIcon();
		BundleServiceImpl bundles = new BundleServiceImpl();
		// A first bind of "qq-a" with type 2 returns status 2, and the later attempt by b returns
		// 1.
		assertEquals(2, ((BundleResult) bundles.bundleUser("qq-a", 2, true, false, null).getValue()).getStatus());
		// a has no works and no fans at this point, so the application is refused with 4.
		assertEquals("no works, no fans: refused", 4, apply(1));
		assertEquals(ProcessResult.CODE_SUC, new PushStatServicelmpl().modifyStat(a, "client-a", 1, app).getCode());
		assertEquals(ProcessResult.CODE_SUC, new FeedBackService(app).feed("希望能加视频", "qq 12345").getCode());
		// An empty contact makes the send fail, so the server keeps only the first feedback, as
		// the count at the end confirms.
		assertEquals(ProcessResult.CODE_FAIL, new FeedBackService(app).feed("没有联系方式", "").getCode());

		String b = SignIn.weibo("weibo-b", "阿杰");
		UserInfo seen = profile(a);
		assertEquals("折纸小林", seen.getUsername());
		assertEquals("杭州", seen.getCity());
		assertEquals("爱折纸", seen.desc);
		assertEquals("F", seen.getGender());
		assertEquals("2000-01-01", seen.bday);
		// The icon URL shown to b downloads to exactly the bytes that a uploaded.
		assertEquals("avatar of a", LocalFiles.fetch(seen.getIcon()));
		assertEquals(avatarUrl, seen.getIcon());
		// The refused application stays visible on a's profile as status 4.
		assertEquals(4, seen.authenticate);

		UpdatePersonInfoMessage taken = new UpdatePersonInfoMessage();
		taken.setUserName("折纸小林");
		// b asks for a's display name. The service reports CODE_FAIL with 4 as its value.
		ProcessResult refused = new UpdatePersonInfoServiceImpl().updatePersonInfo(app, taken);
		assertEquals(ProcessResult.CODE_FAIL, refused.getCode());
		assertEquals("name taken", 4, refused.getValue());
		assertEquals("bound to another user", 1, ((BundleResult) bundles.bundleUser("qq-a", 2, true, false, null).getValue()).getStatus());
		LoginMessage qq = new LoginMessage(app);
		qq.setOpenId("qq-a");
		qq.setLoginType("2");
		qq.setChannel("2");
		// Signing in with the bound QQ account yields a's user id, not a new user.
		assertEquals("the bound account signs in as its user", a,
				new UserServiceImpl().login(qq, null).getValue(LoginResult.class).getUserid());

		PublishedWork.publish("折纸小船");
		// a signs in again only to follow b, so that b has one fan.
		SignIn.weibo("weibo-a", "折纸小林");
		new AttentionServiceImpl().attentioUser(b, AttentionType.eAttention, app);
		SignIn.weibo("weibo-b", "阿杰");
		// With a published work and one fan, b's application succeeds, and b's profile then shows
		// status 3 and the authenticated user type.
		assertEquals("a work and a fan: verified", 3, apply(1));
		assertEquals(3, profile(b).authenticate);
		assertEquals(UserInfo.USER_TYPE_AUTH, profile(b).getUsertype());
		// Withdrawing returns 1 and puts b's user type back to 0.
		assertEquals(1, apply(0));
		assertEquals(0, profile(b).getUsertype());

		// These values are read from the server's stored state because no client reply returns
		// them: the device token and push state set by modifyStat, and the single accepted
		// feedback.
		User stored = standIn.server().state().user(a);
		assertEquals("client-a", stored.deviceToken);
		assertEquals(1, stored.pushState);
		assertEquals(1, standIn.server().state().feedbacks().size());
		assertEquals("希望能加视频", standIn.server().state().feedbacks().get(0).getString("comment"));
	}
}
