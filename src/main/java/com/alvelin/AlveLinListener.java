/*
 * Callbacks a host implements to hear when an ad is received, fails, is clicked or its large-image
 * dialog closes.
 */
package com.alvelin;

public interface AlveLinListener 
{

	/**
	 * 广告接收后调用
	 */
	public void onReceiveAd();
	
	/**
	 * 广告接收失败调用
	 */
	public void onFailedReceiveAd();
	
	/**
	 * 点击广告后调用
	 */
	public void onClickAd();
	
	/**
	 * 关闭广告大图后调用
	 */
	public void onCloseMogoDialog();
}
