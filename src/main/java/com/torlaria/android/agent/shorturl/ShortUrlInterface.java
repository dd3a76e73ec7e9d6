/*
 * Receives one shortening result together with the ShortUrlUtil that produced it.
 */
package com.torlaria.android.agent.shorturl;

/**
 * 短链接结果的回调，在 UI 线程上调用。
 */
public interface ShortUrlInterface {

	void handleResult(ShortUrlUtil shortUrlUtil, UrlObject urlObject);
}
