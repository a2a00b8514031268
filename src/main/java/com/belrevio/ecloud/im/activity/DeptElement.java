package com.belrevio.ecloud.im.activity;

import java.util.ArrayList;

/**
 * 组织树中的一行: elementType 0 is a department, 1 a person. A negative id marks a special row
 * whose real id is stringid (-3 common group, -4 fixed group). elementRemark holds the department
 * phone, or for a person found by search the department name shown when showUserDept is set.
 */
public class DeptElement {
	private int id;
	private String stringid;
	private String title;
	private int elementType;
	private int elementLevel;
	private DeptElement parent;
	private ArrayList<DeptElement> childElements;
	private String elementRemark;
	private int sex;
	private boolean checked;
	private boolean fold;
	private boolean showUserDept;

	public DeptElement(int id, String title, int elementType, int elementLevel, DeptElement parent) {
		this.id = id;
		this.title = title;
		this.elementType = elementType;
		this.elementLevel = elementLevel;
		this.parent = parent;
	}

	public int getId() {
		return id;
	}

	public String getStringid() {
		return stringid;
	}

	public void setStringid(String stringid) {
		this.stringid = stringid;
	}

	public String getTitle() {
		return title;
	}

	public int getElementType() {
		return elementType;
	}

	public int getElementLevel() {
		return elementLevel;
	}

	public DeptElement getParent() {
		return parent;
	}

	public ArrayList<DeptElement> getChildElements() {
		return childElements;
	}

	public void setChildElements(ArrayList<DeptElement> childElements) {
		this.childElements = childElements;
	}

	public String getElementRemark() {
		return elementRemark;
	}

	public void setElementRemark(String elementRemark) {
		this.elementRemark = elementRemark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public boolean isShowUserDept() {
		return showUserDept;
	}

	public void setShowUserDept(boolean showUserDept) {
		this.showUserDept = showUserDept;
	}
}
