/*
 * Runs one HttpAccessor call in the background and routes the typed reply through the
 * Activity-alive check of AsyncTask. An HttpException becomes a null result, which is handled the
 * same way as an unsuccessful reply.
 */
package com.torlaria.android.executor;

import android.app.Activity;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BaseMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.network.HttpAccessor;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 发送一个请求消息的任务。应答的类型取自子类声明的类型参数 R（如
 * {@code extends RequestAsyncTask<PersonListResult>}）。应答的 resultCode 为成功时调用
 * {@link #onCheckPostExecute(BaseRespMessage)}，否则调用 {@link #onFailure()}；最后总会调用
 * {@link #onFinally()}。
 */
public abstract class RequestAsyncTask<R extends BaseRespMessage> extends AsyncTask<Void, Void, R> {

	private static final Log log = LogFactory.getLog(RequestAsyncTask.class);

	private final BaseMessage requestMessage;

	public RequestAsyncTask(Activity activity, BaseMessage message) {
		this(activity, message, false);
	}

	public RequestAsyncTask(Activity activity, BaseMessage message, boolean mask) {
		super(activity, mask);
		this.requestMessage = message;
	}

	@Override
	protected R doInBackground(Void... params) {
		try {
			return new HttpAccessor(act.get()).call(requestMessage, getResultClass());
		} catch (HttpException e) {
			log.error("请求异常！", e);
			return null;
		}
	}

	@Override
	protected void onSafePostExecute(R result) {
		super.onSafePostExecute(result);
		if (result != null && BaseRespMessage.ResultCode.Suc.code == result.getResultCode()) {
			onCheckPostExecute(result);
		} else {
			if (result != null) {
				log.info("请求失败：" + result.getResultDes());
			}
			onFailure();
		}
	}

	/**
	 * 处理成功的应答。
	 */
	protected abstract void onCheckPostExecute(R result);

	/**
	 * 请求失败（网络异常或应答不成功）时调用，默认提示用户网络不好。
	 */
	protected void onFailure() {
		AsyncCheckResultTask.showNetErrorHint(act.get());
	}

	/**
	 * 子类声明的类型参数 R 对应的类。
	 */
	private Class<?> getResultClass() {
		Class<?> c = getClass();
		// Walks up from the concrete class to the direct subclass of RequestAsyncTask, because
		// only that class's generic superclass names R; e.g. for C extends B extends
		// RequestAsyncTask<FooResult>, the loop stops at B.
		while (c.getSuperclass() != RequestAsyncTask.class) {
			c = c.getSuperclass();
		}
		Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
		// A parameterized R such as ListResult<Item> is reduced to its raw class ListResult; the
		// direct subclass must give R as a concrete type, or the cast below fails.
		if (type instanceof ParameterizedType) {
			type = ((ParameterizedType) type).getRawType();
		}
		return (Class<?>) type;
	}
}
