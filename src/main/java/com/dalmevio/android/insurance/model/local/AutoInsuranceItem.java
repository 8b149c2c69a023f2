/*
 * Describes one selectable insurance item, holding a switch state and a picker list that arrives
 * as a serialized string. getPickerList turns picker_array into AutoInsurancePicker objects
 * through ObjectMapper on first use and caches them. getPickerById then searches that cached list
 * by pid. The string and the list are not kept in step, so calling setPicker_array after the list
 * was built leaves the cached list unchanged.
 */
package com.dalmevio.android.insurance.model.local;

import com.dalmevio.android.insurance.util.ObjectMapper;

import java.util.List;

//单独项
public class AutoInsuranceItem {

	public String tid;
	public String name;
	/**
	 * 标签名称
	 */
	public String label;
	/**
	 * 附属项
	 */
	public String accessory_type;

	/**
	 * 开关是否可选中
	 */
	public String switch_enable;

	/**
	 * 开关状态
	 */
	public String switch_status;

	/**
	 * 选项ID
	 */
	public String picker_pid;

	/**
	 * 选项数组
	 */
	public String picker_array; //已序列化的picker列表

	/**
	 * 选项列表
	 */
	public List<AutoInsurancePicker> pickerList;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAccessory_type() {
		return accessory_type;
	}

	public void setAccessory_type(String accessory_type) {
		this.accessory_type = accessory_type;
	}

	public String getSwitch_enable() {
		return switch_enable;
	}

	public void setSwitch_enable(String switch_enable) {
		this.switch_enable = switch_enable;
	}

	public String getSwitch_status() {
		return switch_status;
	}

	public void setSwitch_status(String switch_status) {
		this.switch_status = switch_status;
	}

	public String getPicker_pid() {
		return picker_pid;
	}

	public void setPicker_pid(String picker_pid) {
		this.picker_pid = picker_pid;
	}

	public String getPicker_array() {
		return picker_array;
	}

	public void setPicker_array(String picker_array) {
		this.picker_array = picker_array;
	}

	public List<AutoInsurancePicker> getPickerList() {

		// The string is parsed only while the cache is empty, so if bindModelList returns null the
		// parse runs again on the next call.
		if (this.pickerList == null) {
			this.pickerList = ObjectMapper.bindModelList(getPicker_array(), AutoInsurancePicker.class);
		}

		return pickerList;
	}

	public void setPickerList(List<AutoInsurancePicker> pickerList) {
		this.pickerList = pickerList;
	}

	/**
	 * 通过PID查询Picker
	 */
	public AutoInsurancePicker getPickerById(String pid) {
		// Calling getPickerList first builds the cache, so the loop can then read the field
		// directly; a null pid throws NullPointerException once the list has any entry.
		if (getPickerList() != null) {
			for (int i = 0; i < pickerList.size(); i++) {
				if (pid.equals(pickerList.get(i).pid)) {
					return pickerList.get(i);
				}
			}
		}
		return null;
	}
	
}
