package com.torlaria.gs.network;

import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BaseMessage;

/**
 * @description 负责网络请求
 */
public interface NetworkAccessor {



    /**
     * 调用API,进行网络访问，并返回处理结果
     * @param message 网络请求信息消息
     * @param type 结果字符串转换的类
     * @param <T>
     * @return 处理结果
     */
    public <T>T call(BaseMessage message, Class<?> type)throws HttpException;

    /**
     * 调用API,进行网络访问，并返回结果字符串
     * @param message 网络请求信息消息
     */
    public String call(BaseMessage message)throws HttpException;
}
