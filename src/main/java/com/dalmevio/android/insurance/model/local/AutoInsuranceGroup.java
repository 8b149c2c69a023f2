/*
 * Plain data holder for one named group of items; nothing here keeps result and itemList in step.
 */
package com.dalmevio.android.insurance.model.local;

import java.util.List;

//分组
public class AutoInsuranceGroup {

	public String name;

	/**
	 * 分组的单独项
	 */
	public String result; //已序列化的item列表

	public List<AutoInsuranceItem> itemList;

	public void setItemList(List<AutoInsuranceItem> itemList) {
		this.itemList = itemList;
	}
}
