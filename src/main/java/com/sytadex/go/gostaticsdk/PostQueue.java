/*
 * A first-in, first-out queue of PostBean records, guarded by the instance lock so several threads
 * can share it. A pushed list is appended in its own order, and pop returns null once the queue is
 * empty.
 */
package com.sytadex.go.gostaticsdk;

import com.sytadex.go.gostaticsdk.beans.PostBean;

import java.util.LinkedList;

/**
 * 线程安全的发送队列，先进先出
 */
public class PostQueue {

	private LinkedList<PostBean> mList = new LinkedList<PostBean>();

	public synchronized void push(PostBean bean) {
		mList.addLast(bean);
	}

	public synchronized void push(LinkedList<PostBean> list) {
		mList.addAll(list);
	}

	/**
	 * @return 队首数据，队列为空时返回null
	 */
	public synchronized PostBean pop() {
		return mList.pollFirst();
	}

	public synchronized void clear() {
		mList.clear();
	}
}
