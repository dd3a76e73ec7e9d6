package com.torlaria.gs;

import com.torlaria.gs.network.HttpAccessor;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/** Starts the server stand-in for a test and points the app's server setting at it. */
public class StandInRule extends ExternalResource {

	private StandInServer server;

	@Override
	protected void before() throws Throwable {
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
