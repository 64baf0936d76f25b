package com.zalranex.mianyang.volunteer.entry;

/*
 * 一级组织机构，与下级结构相同
 */
public class Group extends _Child {
}
