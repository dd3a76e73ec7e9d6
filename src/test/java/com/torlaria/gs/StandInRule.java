package com.torlaria.gs;

import android.content.Context;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.model.parameter.AppParameter;
import com.torlaria.gs.network.HttpAccessor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Starts the server stand-in for a test and points the app's server setting at it. */
public class StandInRule extends ExternalResource {

	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		// Robolectric gives each test fresh preferences, but the app's statics outlive a test: reload them as a start would.
		Context app = RuntimeEnvironment.getApplication();
		AppContext.user = UserInfo.getInstanceFromSp(app);
		AppContext.setAppParameter(AppParameter.getInstanceFromSp(app));
		server = new StandInServer();
		server.start();
		System.setProperty(HttpAccessor.SERVER_URL_PROPERTY, server.getBaseUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty(HttpAccessor.SERVER_URL_PROPERTY);
	}

	public StandInServer server() {
		return server;
	}
}
