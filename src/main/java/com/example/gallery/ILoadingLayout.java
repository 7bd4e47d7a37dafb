package com.example.gallery;

/**
 * Contract for a pull-to-refresh header or footer that tracks the refresh state and reacts to pull
 * distance.
 */
public interface ILoadingLayout {

	public enum State {
		/**
		 * 无操作
		 */
		NONE, 
		/**
		 * 重置时的offset
		 */
		RESET, 
		/**
		 * 下拉刷新, 手指滑动
		 */
		PULL_TO_REFRESH, 
		/**
		 * 释放刷新, 手指滑动
		 */
		RELEASE_TO_REFRESH, 
		/**
		 * 正在刷新过程中, 手指放开
		 */
		REFRESHING,
		
		/**
		 * 正在加载过程中，手指左滑
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据了
		 */
		NO_MORE_DATA,
		
	}
	
	public State getState();
	
	public void setState(State state);
	
	/**
	 * scale reflects how far the user has pulled.
	 */
	public void onPull(float scale);
	
	public int getContentSize();
}
