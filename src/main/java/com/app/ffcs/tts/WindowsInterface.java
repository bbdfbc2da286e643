package com.app.ffcs.tts;

public class WindowsInterface {
	/**
	 * 定义接口的状态值
	 */
	public int	PLAY_STAR		 	= 0X00;
	public int	PLAY_COMPLETED		 	= 0X01;
	public int	PLAY_STOP		= 0X02;
	/** 
	 * 文件的说明
	 * @description 
	 * {自写回调接口}
	 */
	public interface WindowsTTsInInterface {
		/**
		 * 回调接口
		 * @param message
		 */
		public void playStuta(int message);
	}
}
