package com.dalmevio.android.insurance.model.local;

//选项
public class AutoInsurancePicker {

	/**
	 * 选项ID，"0"为不投保
	 */
	public String pid;

	/**
	 * 显示的名称
	 */
	public String plabel;

	/**
	 * 提交的值
	 */
	public String pname;
}
