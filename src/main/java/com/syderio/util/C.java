/*
 * Declares static methods whose bodies are native code reached through JNI, so each call needs
 * that code linked or it throws UnsatisfiedLinkError; only a1 has a Java body, returning null.
 * BingoDataProvider passes purchased item ids to a.
 */
package com.syderio.util;

public class C {

	public native static String uid();
	public native static String k();
	public native static String u(String u, String pwd);
	public native static String u2(String u,String pwd);
	public native static String p(long time, long send, long receive);
	 
	public native static void uploadAvatar(int uid, String url);
	static native void a(int count);
	static native void b(int cate);
	public native static String clickRate();
	public native static String activeRate();
	static native String c();
	public native static void p2(String url);
	public native static int version();
	public native static void backSceneNoExit();
	public native static boolean tjEnable();
	static byte[] a1() {
		return null;
	}
}
