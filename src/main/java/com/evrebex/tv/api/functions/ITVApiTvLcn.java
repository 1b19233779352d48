package com.evrebex.tv.api.functions;

import com.evrebex.tv.api.aidl.EnumResetLevel;

/**
 * Enables, resets and queries LCN; each of the three calls returns a boolean.
 */
public interface ITVApiTvLcn {
	
	/**
	 * 设置LCN使能
	 * @param enable:TRUE或FALSE
	 */
	public boolean eventSetLcnEnable(boolean enable);
	
	/**
	 * 对TV Lcn进行重置
	 * @param type： 重置level
	 */
	public boolean eventTvLcnReset(EnumResetLevel type);
	
	/**
	 * 获取当前lcn使能状态
	 * @return : TRUE：已开启
	 * 			FALSE：未开启
	 */
	public boolean eventIsLcnEnabled();
}
