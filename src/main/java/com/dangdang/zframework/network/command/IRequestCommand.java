/*
 * Extends the basic request contract with a priority, cache status and data type for a queue to
 * consult, plus parse, which turns raw response bytes into a result object.
 */
package com.dangdang.zframework.network.command;

import com.dangdang.zframework.network.IRequest;
import com.dangdang.zframework.network.RequestConstant;

/** 请求命令：在 IRequest 之上加上优先级、缓存和结果解析 */
public interface IRequestCommand extends IRequest {

	RequestConstant.Priority getPriority();

	RequestConstant.CacheStatus getCacheStatus();

	RequestConstant.DataType getDataType();

	/** 将返回的数据解析为结果对象 */
	Object parse(byte[] data);
}
