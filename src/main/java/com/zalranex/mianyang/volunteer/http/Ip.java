/*
 * Static server bases. ip is imgurl plus "app/", fixed when the class loads, so reassigning imgurl
 * later leaves ip unchanged.
 */
package com.zalranex.mianyang.volunteer.http;

/**
 * 服务器地址：接口名接在ip后面，图片路径接在imgurl后面
 */
public class Ip {
	public static String imgurl = "http://127.0.0.1:8090/";
	public static String ip = imgurl + "app/";
}
