/*
 * Bare node of id, parent id and name with plain accessors; the parent is held only as an int, so
 * walking upward means looking each parentid up again.
 */
package com.belrevio.ecloud.model;

/**
 * 部门树中的一个节点, keyed by deptid in ECloudApp.getDeptTreeMap().
 */
public class DeptTree {
	private int deptid;
	private int parentid;
	private String deptname;

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
}
